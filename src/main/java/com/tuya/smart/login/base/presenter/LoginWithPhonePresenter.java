package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.utils.LoginHelper;
import com.tuya.smart.login.base.view.ILoginWithPhoneView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuyasmart.stencil.utils.ProgressUtil;

import java.util.Locale;

/**
 * The phone-login presenter: asks for an SMS code for the country code and phone, and logs in
 * with it. The country is the device's own until one is picked from the country list.
 */
public class LoginWithPhonePresenter extends BasePresenter {
    /**
     * onActivityResult ignores every other request code.
     */
    private static final int REQUEST_CODE_COUNTRY = 1;

    protected final ILoginWithPhoneView mView;
    protected String mCountryCode;

    public LoginWithPhonePresenter(Context context, ILoginWithPhoneView view) {
        super(context);
        mView = view;
        String region = Locale.getDefault().getCountry();
        // libphonenumber gives 0 for a region it does not support, so the form then starts with
        // code "0".
        mCountryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
        // isInit is true only for this locale default. A country picked from the list passes
        // false.
        mView.setCountry(new Locale("", region).getDisplayCountry(), mCountryCode, true);
    }

    /**
     * Gets the code: 12 when it is sent, 13 when not.
     */
    public void requestValidateCode() {
        TuyaHomeSdk.getUserInstance().sendVerifyCode(mCountryCode, mView.getPhone(), resultCallback(12, 13));
    }

    /**
     * Logs in with the code: 15 and then what follows a login, or 16.
     */
    public void login() {
        ProgressUtil.showLoading(mContext);
        TuyaHomeSdk.getUserInstance().loginWithPhone(mCountryCode, mView.getPhone(), mView.getValidateCode(), resultCallback(15, 16));
    }

    /**
     * Opens the country list.
     */
    public void selectCountry() {
        ((Activity) mContext).startActivityForResult(new Intent(mContext, CountryListActivity.class), REQUEST_CODE_COUNTRY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a missing result or another request keeps the current country and
        // code.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            mCountryCode = data.getStringExtra(CountryListActivity.EXTRA_COUNTRY_CODE);
            mView.setCountry(data.getStringExtra(CountryListActivity.EXTRA_COUNTRY_NAME), mCountryCode, false);
        }
    }

    /**
     * Turns the sign-in service's answer into a message on this presenter's handler.
     */
    protected IResultCallback resultCallback(final int success, final int failure) {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // A failure carries the SDK's code and text. A success carries an empty Result,
                // whose error fields stay null.
                Result result = new Result();
                result.errorCode = code;
                result.error = error;
                // The answer goes through mHandler, so the view is updated in handleMessage on the
                // handler's thread, not in the SDK's callback.
                mHandler.sendMessage(mHandler.obtainMessage(failure, result));
            }

            @Override
            public void onSuccess() {
                mHandler.sendMessage(mHandler.obtainMessage(success, new Result()));
            }
        };
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The view sees every result first. Only after a 15 does afterLogin open the start screen
        // and close this one.
        mView.modelResult(msg.what, (Result) msg.obj);
        if (msg.what == 15) {
            LoginHelper.afterLogin(mContext);
        }
        // Every message counts as handled.
        return true;
    }
}
