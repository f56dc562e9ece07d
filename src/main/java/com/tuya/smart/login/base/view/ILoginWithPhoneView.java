package com.tuya.smart.login.base.view;

import com.tuya.smart.android.mvp.bean.Result;

/**
 * The phone and SMS-code form, as the phone-login presenters see it.
 */
public interface ILoginWithPhoneView {
    /**
     * Results of the presenter's requests: 12 and 13 for the code sent or not, 15 and 16 for the
     * login, 1111 and 1112 for binding the phone; on failure Result.error holds the reason.
     */
    void modelResult(int requestType, Result result);

    void setCountdown(int second);

    String getPhone();

    String getValidateCode();

    void enableGetValidateCode();

    void disableGetValidateCode();

    void checkValidateCode();

    /**
     * isInit is true when set from the device locale at start, and false after a pick from the
     * country list.
     */
    void setCountry(String Country, String code, boolean isInit);
}
