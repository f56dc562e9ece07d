/*
 * Puts the shared statics of the event bus, executor and icon manager back to a start state before
 * each test. It also gives tests helpers to store a home in CloudStandIn, log in at it and read
 * the tiles as text.
 */
package com.tuya.smart.luncherwidget;

import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.CloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.User;
import com.tuya.smart.luncherwidget.example.HostLauncher;
import com.tuya.smart.luncherwidget.service.ShortcutControlExecutor;
import com.tuya.smart.luncherwidget.utils.IconDataManager;
import com.tuyasmart.stencil.manager.FamilyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

/**
 * Each test starts as a fresh process would: no singletons, an empty cloud, no user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WidgetTestBase {
    /**
     * Takes, in order, the id, name, icon URL, value of dp "1" and the shortcut switchDp; the
     * tests use switchDp 0 for devices they expect not to show as tiles.
     */
    static final String DEVICE = "{devId:'%s',name:'%s',iconUrl:'%s',isOnline:true,dps:{'1':%s},productBean:{shortcut:{switchDp:%d}}}";
    static final String FLAT = "{homeId:7,name:'Flat',deviceList:["
            + String.format(DEVICE, "d1", "Lamp", "file:///none/d1.png", false, 1) + ","
            + String.format(DEVICE, "d2", "Fan", "file:///none/d2.png", true, 1) + ","
            + String.format(DEVICE, "d3", "Sensor", "file:///none/d3.png", false, 0)
            + "],groupList:[{id:12,name:'Both',iconUrl:'file:///none/g.png',devIds:['d1','d2']}]}";

    Application app;
    HostLauncher launcher;

    @Before
    public void startFresh() {
        CloudStandIn.reset();
        // Clearing the default EventBus drops the subscribers registered during the previous test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ShortcutControlExecutor.class, "instance", null);
        ReflectionHelpers.setStaticField(IconDataManager.class, "sIconDataManager", null);
        ReflectionHelpers.setStaticField(IconDataManager.class, "widgetTitle", null);
        ((AtomicBoolean) ReflectionHelpers.getStaticField(IconDataManager.class, "isRefresh")).set(true);
        app = RuntimeEnvironment.getApplication();
        launcher = new HostLauncher(app);
    }

    static HomeBean putHome(String json) {
        // fastjson accepts the single-quoted, unquoted-key text used in these strings. The bean is
        // returned so tests can change it later.
        HomeBean home = JSON.parseObject(json, HomeBean.class);
        CloudStandIn.putHome(home);
        return home;
    }

    void logInAtHome(String json) {
        // The home reaches the cloud before the user is saved and the current home id is set, and
        // settle then lets the widget's listeners run.
        long homeId = putHome(json).getHomeId();
        TuyaHomeSdk.getUserInstance().saveUser(new User());
        FamilyManager.getInstance().setCurrentHomeId(homeId);
        launcher.settle();
    }

    /**
     * Each tile as "name state", in the grid's order.
     */
    List<String> tiles() {
        List<String> shown = new ArrayList<>();
        for (View tile : launcher.tiles()) {
            shown.add(HostLauncher.name(tile) + " " + HostLauncher.state(tile));
        }
        return shown;
    }
}
