package unnamed;

import android.content.Context;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.view.ILoginWithPhoneView;

/**
 * The bind-phone presenter: the code is checked and the phone bound to the logged-in user, 1111
 * when done, 1112 when not.
 */
public class bab extends bae {

    public bab(Context context, ILoginWithPhoneView view) {
        super(context, view);
    }

    @Override
    public void b() {
        boa.a(mContext);
        TuyaHomeSdk.getUserInstance().bindMobile(mCountryCode, mView.getPhone(), mView.getValidateCode(), resultCallback(1111, 1112));
    }
}
