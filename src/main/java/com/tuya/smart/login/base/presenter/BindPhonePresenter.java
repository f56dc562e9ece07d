package com.tuya.smart.login.base.presenter;

import android.content.Context;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.view.ILoginWithPhoneView;
import com.tuyasmart.stencil.utils.ProgressUtil;

/**
 * The bind-phone presenter: the code is checked and the phone bound to the logged-in user, 1111
 * when done, 1112 when not.
 */
public class BindPhonePresenter extends LoginWithPhonePresenter {

    public BindPhonePresenter(Context context, ILoginWithPhoneView view) {
        super(context, view);
    }

    /**
     * The same form binds the phone instead of logging in. Only 15 triggers afterLogin in
     * handleMessage, so 1111 leaves the screen open.
     */
    @Override
    public void login() {
        ProgressUtil.showLoading(mContext);
        TuyaHomeSdk.getUserInstance().bindMobile(mCountryCode, mView.getPhone(), mView.getValidateCode(), resultCallback(1111, 1112));
    }
}
