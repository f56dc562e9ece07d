/*
 * Drives SmsLoginController in a Robolectric activity against CloudStandIn, which is reset before
 * each test so that sent codes and login state from one test do not carry over. Helpers type into
 * fields through onChange, read the controller's private mUpdateState by reflection, and idle the
 * main looper after each request so the results queued there are handled before the asserts. The
 * tests cover button enabling, the resend countdown, refused and missing-phone code requests,
 * wrong and right codes in login and bind modes, the country-picker round trip, and request code
 * 11.
 */
package com.tuya.smart.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.text.MistTextView;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.CloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.User;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.controller.style2.SmsLoginController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginControllerTest {
    /**
     * One test types this number with spaces, and the controller stores it as these digits only.
     */
    private static final String PHONE = "13800138000";

    private Activity screen;
    private SmsLoginController form;
    /**
     * This one view serves as the get-code button for every event, and the countdown text is read
     * back from it.
     */
    private final MistTextView getCode = new MistTextView(RuntimeEnvironment.getApplication());

    @Before
    public void openForm() {
        // Runs before each test, so no sent code or login from an earlier test remains.
        CloudStandIn.reset();
        open("phone_smslogin");
    }

    @After
    public void closeForm() {
        // Releases the controller after each test, including a failed one.
        form.destroy();
    }

    private void open(String mode) {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // mode selects the behaviour: "phone_smslogin" logs in, and "bind_phone" binds the phone
        // to the saved user.
        form = new SmsLoginController(new MistItem(screen, Collections.singletonMap("mode", mode)));
        // initialState must run before any event is sent; its countryCode is "1" under the test's
        // default locale.
        form.initialState();
    }

    /**
     * Text reaches the controller only through onChange with the field's key, the way the form's
     * own field sends it.
     */
    private void type(String key, String text) {
        MistTextFieldView field = new MistTextFieldView(screen);
        field.setText(text);
        form.onChange(new NodeEvent(field), Collections.singletonMap("key", key));
    }

    private Map<?, ?> state() {
        // Reads the controller's private live state by reflection.
        return ReflectionHelpers.getField(form, "mUpdateState");
    }

    private String askForCode() {
        form.onGetValidateCode(new NodeEvent(getCode), null);
        // Runs the work queued on the main looper, so the send-code result has been handled before
        // the code is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // The code is looked up under the form's current country code, so this also works after a
        // country is picked.
        return TuyaHomeSdk.getUserInstance().getSentCode((String) state().get("countryCode"), PHONE);
    }

    private void logIn() {
        form.onLogin(new NodeEvent(getCode), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginIsEnabledOnlyWithPhoneAndCode() {
        View button = new View(screen);
        form.onLoginButtonView(new NodeEvent(button), null);
        type("username", "138 0013 8000");
        assertEquals(PHONE, state().get("username"));
        // With a phone but no code the button stays disabled and is drawn at alpha 0.6; a
        // six-digit code enables it at alpha 1.0.
        assertEquals(false, state().get("isEnable"));
        assertEquals(0.6f, button.getAlpha(), 0);
        type("validateCode", "123456");
        assertEquals(true, state().get("isEnable"));
        assertEquals(1.0f, button.getAlpha(), 0);
    }

    @Test
    public void sentCodeStartsTheCountdownThatBlocksAnotherRequestUntilStopped() throws Exception {
        type("username", PHONE);
        String code = askForCode();
        assertEquals(6, code.length());
        // Polls up to 40 times, 50 ms apart, about 2 seconds in all, for the countdown's first
        // tick to show "59s".
        for (int i = 0; i < 40 && !"59s".contentEquals(getCode.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("59s", getCode.getText().toString());

        // A second request during the countdown shows the phone-error toast and sends nothing new,
        // so the code stored for country "1" is unchanged.
        form.onGetValidateCode(new NodeEvent(getCode), null);
        assertEquals(screen.getString(R.string.phone_number_is_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(code, TuyaHomeSdk.getUserInstance().getSentCode("1", PHONE));

        // After stop, 1.2 seconds pass without a tick, so the text stays at "59s".
        form.stop();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59s", getCode.getText().toString());
    }

    @Test
    public void codeRequestWithoutPhoneToastsAndARefusedOneCanBeRetried() {
        // With no phone typed, asking for a code shows the phone-error toast.
        askForCode();
        assertEquals(screen.getString(R.string.phone_number_is_not_correct), ShadowToast.getTextOfLatestToast());

        type("username", PHONE);
        form.onGetValidateCode(new NodeEvent(getCode), null);
        // The get-code button is disabled while a request is out; a type-13 failure shows
        // Result.error as a toast and enables the button again.
        assertEquals(false, state().get("isGetEnable"));
        Result refused = new Result();
        refused.error = "too many requests";
        form.modelResult(13, refused);
        assertEquals("too many requests", ShadowToast.getTextOfLatestToast());
        assertEquals(true, state().get("isGetEnable"));
    }

    @Test
    public void wrongCodeToastsAndTheRightOneLogsIn() {
        type("username", PHONE);
        String code = askForCode();
        // Picks a six-digit code that is sure to differ from the one sent.
        type("validateCode", code.equals("000000") ? "111111" : "000000");
        logIn();
        assertEquals("the verification code is wrong", ShadowToast.getTextOfLatestToast());
        // After a failed login the loading dialog is closed and the user stays logged out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());

        type("validateCode", code);
        logIn();
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        // A successful login records login_from as 0 in tuya_preferences and finishes the screen.
        assertEquals(0, screen.getSharedPreferences("tuya_preferences", Context.MODE_PRIVATE).getInt("login_from", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countryPickedFromTheListComesBackIntoTheForm() {
        // The starting country code is "1", taken from the test's default locale.
        assertEquals("1", form.initialState().get("countryCode"));
        form.selectCountryCode(new NodeEvent(getCode), null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The list activity is built from the intent the form started, so it answers the form's
        // own request.
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, request.intent).setup().get();
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if ("Germany +49".equals(rows.getItemAtPosition(i))) {
                // Clicks the "Germany +49" row by its position, which sets the list activity's
                // result.
                rows.performItemClick(null, i, i);
            }
        }
        // The list activity's result is handed to the form directly, as the screen would on
        // return.
        form.onActivityResult(request.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Germany", form.getState().get("countryName"));
        assertEquals("49", form.getState().get("countryCode"));

        type("username", PHONE);
        // A code can still be requested after the country change, now under code "49".
        assertEquals(6, askForCode().length());
    }

    @Test
    public void bindModeSavesTheMobileOnTheUserAndCloses() {
        // Bind mode needs a saved user whose mobile can be set.
        TuyaHomeSdk.getUserInstance().saveUser(new User());
        open("bind_phone");
        type("username", PHONE);
        String code = askForCode();
        type("validateCode", code.equals("000000") ? "111111" : "000000");
        logIn();
        assertEquals("the verification code is wrong", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the user's mobile unset; the right one saves PHONE on the user and
        // finishes the screen.
        assertNull(TuyaHomeSdk.getUserInstance().getUser().getMobile());

        type("validateCode", code);
        logIn();
        assertEquals(PHONE, TuyaHomeSdk.getUserInstance().getUser().getMobile());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultOfRequest11HandsOnToWhatFollowsALogin() {
        // A cancelled result for request 11 does nothing, while RESULT_OK finishes the screen even
        // with null data.
        form.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        form.onActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }
}
