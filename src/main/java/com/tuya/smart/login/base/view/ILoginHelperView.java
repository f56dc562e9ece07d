package com.tuya.smart.login.base.view;

/**
 * What any login screen shows: toasts, the loading, and its own closing.
 */
public interface ILoginHelperView {
    /**
     * Each overload takes either text or a string resource id.
     */
    void showToast(String hint);

    void showToast(int resId);

    void showLoading();

    void showLoading(int resId);

    void hideLoading();

    void finishActivity();
}
