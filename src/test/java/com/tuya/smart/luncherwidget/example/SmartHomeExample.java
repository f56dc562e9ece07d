/*
 * Reads a home from JSON, turns relative icon paths into file URIs next to that file, and stores
 * the home in CloudStandIn. It signs in by typing a phone number and the sent code into
 * SmsLoginController, then places the widget, taps tiles, takes a device offline and clears the
 * home, printing describe() after each step. It prints rather than asserts, so it fails only if a
 * step throws.
 */
package com.tuya.smart.luncherwidget.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.text.MistTextView;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.smart.home.sdk.CloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.login.base.controller.style2.SmsLoginController;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.manager.FamilyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app as a person meets it: logs in through the SMS form, picks the home read from
 * -Dexample.home, places the widget and uses it. Robolectric is the host; the cloud, the devices
 * and the sign-in service are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeExample {

    @Test
    public void run() throws Exception {
        // Read from the example.home system property, falling back to the bundled home.json.
        File json = new File(System.getProperty("example.home", "src/test/resources/example/home.json"));
        HomeBean home = JSON.parseObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), HomeBean.class);
        for (DeviceBean device : home.getDeviceList()) {
            device.setIconUrl(iconUri(json, device.getIconUrl()));
        }
        // groupList may be null, in which case no group icons are rewritten.
        for (GroupBean group : home.getGroupList() == null ? Collections.<GroupBean>emptyList() : home.getGroupList()) {
            group.setIconUrl(iconUri(json, group.getIconUrl()));
        }
        CloudStandIn.putHome(home);

        // A plain activity gives the form and its views a context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SmsLoginController form = new SmsLoginController(new MistItem(screen, Collections.singletonMap("mode", "phone_smslogin")));
        form.initialState();
        type(form, screen, "username", "138 0013 8000");
        print("typed the phone", form);
        MistTextView getCode = new MistTextView(screen);
        form.onGetValidateCode(new NodeEvent(getCode), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits just over one second of real time and drains the main looper again before printing
        // the button's text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        print("asked for the code; the button shows " + getCode.getText(), form);
        // Reads the form's private state for the country code and username it stored, then asks
        // the user instance for the code sent to that pair.
        Map<?, ?> state = ReflectionHelpers.getField(form, "mUpdateState");
        String code = TuyaHomeSdk.getUserInstance().getSentCode((String) state.get("countryCode"), (String) state.get("username"));
        type(form, screen, "validateCode", code);
        print("typed the code from the SMS, " + code, form);
        form.onLogin(new NodeEvent(new View(screen)), null);
        shadowOf(Looper.getMainLooper()).idle();
        form.stop();
        print("logged in: " + TuyaHomeSdk.getUserInstance().isLogin(), form);

        HostLauncher launcher = new HostLauncher(RuntimeEnvironment.getApplication());
        // The current home is chosen and settled before place, so the first render already has the
        // home.
        FamilyManager.getInstance().setCurrentHomeId(home.getHomeId());
        launcher.settle();
        launcher.place();
        launcher.awaitIcons(0, 10000);
        System.out.println("placed the widget\n  " + launcher.describe());
        List<View> tiles = launcher.tiles();
        // The last tile is taken as a device tile.
        int device = tiles.size() - 1;
        System.out.println("tap " + HostLauncher.name(tiles.get(device)));
        launcher.tap(device);
        System.out.println("  " + launcher.describe());
        // Rebuilds the views so tap(0) clicks a current one; the older tiles list is still used
        // only for the printed name.
        launcher.tiles();
        System.out.println("tap " + HostLauncher.name(tiles.get(0)));
        launcher.tap(0);
        System.out.println("  " + launcher.describe());
        // The first device in the home's list goes offline.
        String offline = home.getDeviceList().get(0).getDevId();
        CloudStandIn.setOnline(offline, false);
        launcher.settle();
        System.out.println(offline + " went offline\n  " + launcher.describe());
        tiles = launcher.tiles();
        // Matches tiles by name, so every tile with that device's name is tapped.
        for (int i = 0; i < tiles.size(); i++) {
            if (HostLauncher.name(tiles.get(i)).equals(home.getDeviceList().get(0).getName())) {
                System.out.println("tap " + HostLauncher.name(tiles.get(i)));
                launcher.tap(i);
            }
        }
        System.out.println("  " + launcher.describe());
        System.out.println("commands the devices took: " + CloudStandIn.getPublished());
        // Home id 0 shows what the widget does with no current home.
        FamilyManager.getInstance().setCurrentHomeId(0);
        launcher.settle();
        System.out.println("switched to no home\n  " + launcher.describe());
    }

    private static String iconUri(File json, String icon) {
        // Null or any string containing "://" comes back unchanged. Otherwise the path is resolved
        // against the JSON's folder, so "icons/a.png" next to /x/home.json becomes
        // "file:/x/icons/a.png".
        return icon == null || icon.contains("://") ? icon : new File(json.getAbsoluteFile().getParentFile(), icon).toURI().toString();
    }

    private static void type(SmsLoginController form, Activity screen, String key, String text) {
        MistTextFieldView field = new MistTextFieldView(screen);
        field.setText(text);
        // Passes a field holding the text plus a key map, the same way typing into the named form
        // field does.
        form.onChange(new NodeEvent(field), Collections.singletonMap("key", key));
    }

    private static void print(String step, SmsLoginController form) {
        // Prints the form's private state map and the latest toast text, or null when none was
        // shown.
        System.out.println(step + "\n  form: " + ReflectionHelpers.getField(form, "mUpdateState")
                + "\n  toast: " + ShadowToast.getTextOfLatestToast());
    }
}
