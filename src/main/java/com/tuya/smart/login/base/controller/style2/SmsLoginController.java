/*
 * Drives a template-rendered SMS login or phone-binding form. Template events (text change, focus,
 * get-code, login) write field values and flags into the shared mUpdateState map, and initialState
 * merges that map over the item's business data so that entered values survive a re-render. The
 * presenter picked in initialState reads the phone and code back through getPhone and
 * getValidateCode, and reports through modelResult. modelResult starts or cancels a
 * once-per-second countdown on a scheduled executor, and the countdown relabels the get-code view.
 * The presenter exists only after initialState has run with business data present, and the
 * executor is shut down through stop, destroy or enableGetValidateCode.
 */
package com.tuya.smart.login.base.controller.style2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.tuya.android.mist.flex.ItemController;
import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.text.MistTextView;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.android.mist.flex.template.TemplateObject;
import com.tuya.android.mist.util.UiThreadUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.presenter.BindPhonePresenter;
import com.tuya.smart.login.base.presenter.LoginWithPhonePresenter;
import com.tuya.smart.login.base.utils.LoginHelper;
import com.tuya.smart.login.base.view.ILoginHelperView;
import com.tuya.smart.login.base.view.ILoginWithPhoneView;
import com.tuyasmart.stencil.utils.ActivityUtils;
import com.tuyasmart.stencil.utils.PreferencesUtil;
import com.tuyasmart.stencil.utils.ProgressUtil;
import com.tuyasmart.stencil.utils.ToastUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SmsLoginController extends ItemController implements ILoginHelperView, ILoginWithPhoneView {
    // The countdown writes it from the executor thread while the UI thread types into it.
    private Map mUpdateState = new ConcurrentHashMap();
    private Context mContext;
    private LoginWithPhonePresenter mLoginWithPhonePresenter;
    private Activity mActivity;
    private MistTextView mTextView;
    /**
     * Set by the onLoginButtonView event; until that fires, onChange only updates the isEnable
     * flag and does not restyle the button.
     */
    private View onLoginButtonView;
    /**
     * Seconds left in the countdown; it starts at 60 and is set back to 60 when the countdown ends
     * or enableGetValidateCode runs.
     */
    private int index = 60;
    /**
     * Non-null only while a countdown runs; disableGetValidateCode checks it so that a second call
     * does not start a second schedule.
     */
    private ScheduledThreadPoolExecutor mExcutor;

    public SmsLoginController(MistItem mistItem) {
        super(mistItem);
        mContext = mistItem.getMistContext().context;
        mActivity = (Activity) mContext;
    }

    /**
     * Runs once per second on the executor thread. With index at 60, the first tick shows 59s and
     * the sixtieth shows 0s. The sixty-first tick finds index at 0, stops the executor and
     * restores the get-code label, so getting a code stays disabled for about 60 seconds.
     */
    private Runnable excutorRunnable = new Runnable() {
        @Override
        public void run() {
            if (index > 0) {
                index -= 1;
                mUpdateState.put("isGetEnable", false);

                mUpdateState.put("get", index + "s");
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once onGetValidateCode has captured the text view, the view is updated
                        // directly; before that, the new label goes through updateState so the
                        // template re-renders from the map.
                        if (mTextView != null) {
                            mTextView.setText(index + "s");
                            mTextView.requestLayout();
                        } else {
                            updateState(mUpdateState);
                        }
                    }
                });

            } else {
                // The executor is shut down from one of its own tasks; clearing the field lets the
                // next disableGetValidateCode start a fresh one.
                mExcutor.shutdownNow();
                mExcutor = null;
                index = 60;
                mUpdateState.put("isGetEnable", true);
                mUpdateState.put("get", mContext.getString(R.string.login_reget_code));
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTextView != null) {
                            mTextView.setText(Html.fromHtml("<u>" + mContext.getString(R.string.ty_get_validate_code) + "</u>"));
                        } else {
                            updateState(mUpdateState);
                        }
                    }
                });

            }
        }
    };


    @Override
    public TemplateObject initialState() {
        TemplateObject state = new TemplateObject();
        // The presenter is created only here and only when business data is present.
        if (mistItem.getBizData() != null) {
            Map bizData = (Map) mistItem.getBizData();
            String mode = (String) bizData.get("mode");
            // Only mode "phone_smslogin" gets LoginWithPhonePresenter; every other mode, including a
            // missing one, gets BindPhonePresenter.
            if (TextUtils.equals("phone_smslogin", mode)) {
                mLoginWithPhonePresenter = new LoginWithPhonePresenter(mistItem.getMistContext().context, this);

            } else {
                mLoginWithPhonePresenter = new BindPhonePresenter(mistItem.getMistContext().context, this);
            }
            // Business keys go in first, so the fixed keys below and then mUpdateState override
            // any key that shares a name.
            state.putAll(bizData);
        }
        state.put("validateCodeFocus", false);
        state.put("ty_get_validate_code", mContext.getResources().getString(R.string.ty_get_validate_code));

        // Merged last so that values set before a re-render, such as username, validateCode or a
        // true validateCodeFocus, win over the defaults put above.
        if (null != mUpdateState && mUpdateState.size() > 0) {
            state.putAll(mUpdateState);
        }

        return state;
    }

    /**
     * The event's state carries a key naming the field that changed, and the text field's current
     * text is stored under that key, so the template decides which map entry each input feeds.
     */
    public void onChange(NodeEvent event, Object state) {
        if (state != null) {
            Map stateMap = (Map) state;
            String key = (String) stateMap.get("key");
            if (null != event.view && event.view instanceof MistTextFieldView) {
                MistTextFieldView textFieldView = (MistTextFieldView) event.view;

                String value = textFieldView.getText().toString();

                // Spaces are removed only from the phone field, so "12 34 56" is stored as
                // "123456"; the code field keeps its text as typed.
                if (key.equals("username") && value.contains(" ")) {
                    value = value.replace(" ", "");
                }


                mUpdateState.put(key, value);

            }

            String account = (String) mUpdateState.get("username");
            String validateTemp = (String) mUpdateState.get("validateCode");
            // Login is enabled only when both the phone and the code are non-empty; onLogin reads
            // this flag later.
            boolean isEnable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(validateTemp);
            mUpdateState.put("isEnable", isEnable);
            if (null != onLoginButtonView) {
                onLoginButtonView.setBackgroundResource(R.drawable.login_bg_dark_blue_style2);
                // Full opacity marks the enabled state and 0.6 the disabled one; the background is
                // set again on every change.
                onLoginButtonView.setAlpha(isEnable ? 1.0f : 0.6f);
            }


        }

    }

    public void onLoginButtonView(NodeEvent event, Object state) {
        onLoginButtonView = event.view;
    }

    /**
     * Captures the tapped text view so the countdown can relabel it directly, then asks for a code
     * only when a phone has been entered and getting a code is enabled.
     */
    public void onGetValidateCode(NodeEvent event, Object state) {
        if (event.view instanceof MistTextView) {
            mTextView = (MistTextView) event.view;
            mTextView.setTextColor(0xFF4285F4);
        }


        String account = (String) mUpdateState.get("username");
        // An absent flag counts as enabled, so the first tap works before any countdown has run.
        // The flag is set false right after the request and becomes true again only through
        // modelResult type 13, enableGetValidateCode or the end of the countdown.
        boolean isGetEnable = (mUpdateState.get("isGetEnable") == null ? true : (boolean) mUpdateState.get("isGetEnable"));
        if (!TextUtils.isEmpty(account) && isGetEnable) {//进行de获取验证码
            mLoginWithPhonePresenter.requestValidateCode();
            mUpdateState.put("isGetEnable", false);
        } else {
            // The same toast is shown for an empty phone and for a tap while getting a code is
            // disabled.
            ToastUtil.showToast(mContext, R.string.phone_number_is_not_correct);
        }

    }

    /**
     * The focus handlers only record which field has focus; the value reaches the template when
     * initialState next merges the map or updateState pushes it.
     */
    public void enterCodeFocuse(NodeEvent event, Object state) {
        mUpdateState.put("validateCodeFocus", true);
    }

    public void enterPhoneFocus(NodeEvent event, Object state) {
        mUpdateState.put("validateCodeFocus", false);
    }


    public void selectCountryCode(NodeEvent event, Object state) {
        mLoginWithPhonePresenter.selectCountry();
    }

    public void onLogin(NodeEvent event, Object state) {
        // An absent flag counts as disabled, so login needs at least one onChange that saw both
        // fields filled.
        boolean isEnable = mUpdateState.get("isEnable") == null ? false : (boolean) mUpdateState.get("isEnable");
        if (isEnable) {
            mLoginWithPhonePresenter.login();
        }

    }

    @Override
    public void modelResult(int requestType, Result result) {
        // Only the listed request types are handled; any other type is ignored.
        switch (requestType) {
            // Type 12 starts the countdown; onGetValidateCode has already cleared the get-code
            // flag.
            case 12: {
                disableGetValidateCode();
                break;
            }
            // Type 13 re-enables getting a code without touching the countdown, and shows the
            // error text.
            case 13: {
                resetGetValidateCode();
                ToastUtil.showToast(mContext, result.error);
                break;
            }
            // Types 15 and 16 both hide the loading indicator; 15 also stores 0 under the
            // login_from preference, and 16 shows the error.
            case 15: {
                ProgressUtil.hideLoading();
                PreferencesUtil.set("login_from", 0);
                break;
            }
            case 16: {
                ProgressUtil.hideLoading();
                ToastUtil.showToast(mContext, result.error);
                break;
            }
            // Type 1111 copies the entered phone into the SDK's current user, saves that user and
            // leaves the screen through ActivityUtils.back.
            case 1111: {
                TuyaHomeSdk.getUserInstance().getUser().setMobile(getPhone());
                TuyaHomeSdk.getUserInstance().saveUser(TuyaHomeSdk.getUserInstance().getUser());
                ActivityUtils.back(mActivity);
                break;
            }
            case 1112: {
                ProgressUtil.hideLoading();
                ToastUtil.showToast(mContext, result.error);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void resetGetValidateCode() {
        mUpdateState.put("isGetEnable", true);
    }

    @Override
    public void setCountdown(int second) {

    }

    @Override
    public String getPhone() {
        return (String) mUpdateState.get("username");
    }

    @Override
    public String getValidateCode() {
        return (String) mUpdateState.get("validateCode");
    }

    @Override
    public void showToast(String hint) {

    }

    @Override
    public void showToast(int resId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(int resId) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void enableGetValidateCode() {
        if (mExcutor != null) {
            mExcutor.shutdownNow();
            mExcutor = null;
        }
        index = 60;
        mUpdateState.put("isGetEnable", true);
    }

    @Override
    public void disableGetValidateCode() {
        // Starts the countdown only if none is running; the first tick runs at once, so 59s shows
        // right away.
        if (mExcutor == null) {
            mExcutor = new ScheduledThreadPoolExecutor(2);
            mExcutor.scheduleAtFixedRate(excutorRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public void checkValidateCode() {

    }

    @Override
    public void setCountry(String Country, String code, boolean isInit) {
        mUpdateState.put("countryName", Country);
        mUpdateState.put("countryCode", code);
        if (!isInit) {
            updateState(mUpdateState);
        }
    }

    @Override
    public void finishActivity() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is handled here, and LoginHelper.afterLogin runs only on RESULT_OK;
        // every other code is passed to the presenter.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                LoginHelper.afterLogin(mContext);
            }
        } else {
            mLoginWithPhonePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops a running countdown but leaves index and isGetEnable as they were.
     */
    public void stop() {
        if (mExcutor != null) {
            mExcutor.shutdownNow();
            mExcutor = null;
        }
    }

    @Override
    public void destroy() {
        // Shuts down the executor after the base class cleanup, so no tick keeps running for a
        // destroyed item.
        super.destroy();
        if (mExcutor != null) {
            mExcutor.shutdownNow();
            mExcutor = null;
        }
    }
}
