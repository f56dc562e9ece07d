/*
 * Stand-in for the sign-in service behind the SDK, kept in memory: it sends a six-digit code to a
 * phone (readable through getSentCode, as the SMS would be), and logs in or binds the phone of the
 * logged-in user only with that code. Answers come on the main thread.
 */
package com.tuya.smart.home.sdk;

import android.text.TextUtils;

import com.tuya.smart.home.sdk.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserStandIn {
    private final Map<String, String> mCodes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private User mUser;

    public synchronized void sendVerifyCode(String countryCode, String phone, IResultCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            CloudStandIn.post(() -> callback.onError("PHONE_EMPTY", "phone number is empty"));
            return;
        }
        mCodes.put(key(countryCode, phone), String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000)));
        CloudStandIn.post(callback::onSuccess);
    }

    /**
     * The code last sent to the phone and not used yet, or null.
     */
    public synchronized String getSentCode(String countryCode, String phone) {
        return mCodes.get(key(countryCode, phone));
    }

    public synchronized void loginWithPhone(String countryCode, String phone, String code, IResultCallback callback) {
        if (!useCode(countryCode, phone, code, callback)) {
            return;
        }
        mUser = new User();
        mUser.setMobile(phone);
        CloudStandIn.post(callback::onSuccess);
    }

    /**
     * Checks the code sent to the phone; the caller then saves the phone on the user.
     */
    public synchronized void bindMobile(String countryCode, String phone, String code, IResultCallback callback) {
        if (mUser == null) {
            CloudStandIn.post(() -> callback.onError("USER_NOT_LOGIN", "not logged in"));
        } else if (useCode(countryCode, phone, code, callback)) {
            CloudStandIn.post(callback::onSuccess);
        }
    }

    private boolean useCode(String countryCode, String phone, String code, IResultCallback callback) {
        String sent = mCodes.get(key(countryCode, phone));
        if (sent == null || !sent.equals(code)) {
            CloudStandIn.post(() -> callback.onError("CODE_WRONG", "the verification code is wrong"));
            return false;
        }
        mCodes.remove(key(countryCode, phone));
        return true;
    }

    private static String key(String countryCode, String phone) {
        return countryCode + " " + phone;
    }

    public synchronized boolean isLogin() {
        return mUser != null;
    }

    public synchronized User getUser() {
        return mUser;
    }

    public synchronized void saveUser(User user) {
        mUser = user;
    }

    public synchronized void logout() {
        mUser = null;
        mCodes.clear();
    }
}
