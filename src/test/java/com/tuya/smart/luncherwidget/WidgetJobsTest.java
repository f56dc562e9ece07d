/*
 * Drives the widget end to end through HostLauncher and CloudStandIn. Each test sets up a home and
 * places the widget, then taps tiles or changes the cloud and settles before reading the title,
 * tip and tiles. Commands are read back from CloudStandIn as "id json" strings, so a test checks
 * both what was sent and what is shown.
 */
package com.tuya.smart.luncherwidget;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.CloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.User;
import com.tuya.smart.luncherwidget.operater.WifiGroupStatusOperator;
import com.tuya.smart.luncherwidget.service.ShortcutControlExecutor;
import com.tuya.smart.luncherwidget.utils.WidgetHelper;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.event.type.MyDeviceListUpdateModel;
import com.tuyasmart.stencil.manager.FamilyManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class WidgetJobsTest extends WidgetTestBase {

    @Test
    public void placedWidgetShowsTheHomeAndItsSwitchableTilesGroupsFirst() {
        logInAtHome(FLAT);
        int id = launcher.place();
        // The placed id is expected to be the only stored widget id.
        assertEquals(singletonList(id), WidgetHelper.getWidgetIdList());
        assertEquals("Flat", launcher.title());
        // A null tip means the grid is the visible part.
        assertNull(launcher.tip());
        // The group tile comes first, then devices in list order. Sensor has switch dp 0 and is
        // expected not to show.
        assertEquals(asList("Both off", "Lamp off", "Fan on"), tiles());
    }

    @Test
    public void tipsStandInForTheGrid() {
        // The home is stored but no user is saved, so the widget is expected to show the
        // not-registered tip under the app name.
        putHome(FLAT);
        launcher.place();
        assertEquals(app.getString(R.string.app_name), launcher.title());
        assertEquals(app.getString(R.string.widgt_not_regist), launcher.tip());

        // A user is saved but no current home is set, which gives the no-home tip.
        TuyaHomeSdk.getUserInstance().saveUser(new User());
        launcher.place();
        assertEquals(app.getString(R.string.widget_device_no_home), launcher.tip());

        // The home's only device has switch dp 0, so no tile qualifies and the no-device tip is
        // expected under the home's name.
        logInAtHome("{homeId:9,name:'Attic',deviceList:[" + String.format(DEVICE, "d9", "Sensor", "", false, 0) + "]}");
        launcher.place();
        assertEquals("Attic", launcher.title());
        assertEquals(app.getString(R.string.widget_no_device), launcher.tip());
    }

    @Test
    public void homeWithDevicesAndNoGroupsShowsItsDevices() {
        logInAtHome("{homeId:8,name:'Office',deviceList:[" + String.format(DEVICE, "d8", "Printer", "", true, 1) + "]}");
        launcher.place();
        assertEquals(singletonList("Printer on"), tiles());
    }

    @Test
    public void tapSwitchesTheDeviceOnceAndTheTileFollows() {
        logInAtHome(FLAT);
        launcher.place();
        // tiles() must run before tap, because tap clicks the tile views that tiles() built.
        launcher.tiles();
        launcher.tap(1);
        // Exactly one command is expected: Lamp was off, so d1's dp "1" is set to true.
        assertEquals(singletonList("d1 {\"1\":true}"), CloudStandIn.getPublished());
        assertEquals(asList("Both off", "Lamp on", "Fan on"), tiles());
    }

    @Test
    public void tapSwitchesEveryDeviceOfTheGroupOnce() {
        logInAtHome(FLAT);
        launcher.place();
        launcher.tiles();
        launcher.tap(0);
        // A group tap is expected to send one command addressed to group id 12, not one per
        // device, and both member tiles then show on.
        assertEquals(singletonList("12 {\"1\":true}"), CloudStandIn.getPublished());
        assertEquals(asList("Both on", "Lamp on", "Fan on"), tiles());
    }

    @Test
    public void offlineTileSendsNothing() {
        logInAtHome(FLAT);
        launcher.place();
        // Only d1 goes offline, and settle lets the widget redraw.
        CloudStandIn.setOnline("d1", false);
        launcher.settle();
        assertEquals(asList("Both off", "Lamp offline", "Fan on"), tiles());
        launcher.tap(1);
        assertEquals(emptyList(), CloudStandIn.getPublished());
    }

    @Test
    public void commandForAnIdNotCachedYetIsReplayedOnceAfterTheHomeIsFetched() {
        logInAtHome(FLAT);
        launcher.place();
        launcher.tiles();
        // The process restarts: the widget still shows its tiles, the data managers are empty.
        ReflectionHelpers.setStaticField(ShortcutControlExecutor.class, "instance", null);
        launcher.tap(1);
        // Still exactly one publish, so the command is neither lost nor sent twice.
        assertEquals(singletonList("d1 {\"1\":true}"), CloudStandIn.getPublished());
        assertEquals(asList("Both off", "Lamp on", "Fan on"), tiles());
    }

    @Test
    public void liveChangesRedrawTheWidget() {
        logInAtHome(FLAT);
        launcher.place();
        // d2's switch dp is reported false and d1 is renamed, and both changes are expected in the
        // same redraw.
        CloudStandIn.report("d2", "{\"1\":false}");
        CloudStandIn.rename("d1", "Desk lamp");
        launcher.settle();
        assertEquals(asList("Both off", "Desk lamp off", "Fan off"), tiles());
        CloudStandIn.setOnline("d2", false);
        launcher.settle();
        assertEquals(asList("Both off", "Desk lamp off", "Fan offline"), tiles());

        String office = "{homeId:8,name:'Office',deviceList:[" + String.format(DEVICE, "d8", "Printer", "", true, 1) + "]}";
        HomeBean officeHome = putHome(office);
        // Changing the current home is expected to redraw both title and tiles for home 8.
        FamilyManager.getInstance().setCurrentHomeId(8);
        launcher.settle();
        assertEquals("Office", launcher.title());
        assertEquals(singletonList("Printer on"), tiles());

        // Changes the stored HomeBean in place, then the device-list event makes the widget read
        // it again.
        officeHome.getDeviceList().add(JSON.parseObject(String.format(DEVICE, "d5", "Heater", "", false, 2), DeviceBean.class));
        TuyaSdk.getEventBus().post(new MyDeviceListUpdateModel());
        launcher.settle();
        assertEquals(asList("Printer on", "Heater off"), tiles());
    }

    @Test
    public void newTitleKeepsTheGridWhenTheLauncherRebuildsTheWidget() {
        logInAtHome(FLAT);
        int id = launcher.place();
        // Renames the cached home directly, and the device-list event pushes the new title to the
        // widget.
        FamilyManager.getInstance().getTuyaHome().getHomeBean().setName("Loft");
        TuyaSdk.getEventBus().post(new MyDeviceListUpdateModel());
        launcher.settle();
        // Robolectric rebuilds the view from the widget's last update. The title, the hidden tip
        // and a working tile click must all survive.
        shadowOf(AppWidgetManager.getInstance(app)).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("Loft", launcher.title());
        assertNull(launcher.tip());
        launcher.tiles();
        launcher.tap(1);
        assertEquals(singletonList("d1 {\"1\":true}"), CloudStandIn.getPublished());
    }

    @Test
    public void groupOperatorWithoutADeviceTakesReportsAndUpdates() {
        logInAtHome(FLAT);
        launcher.place();
        launcher.tiles();
        GroupBean bare = JSON.parseObject("{id:12,name:'Both'}", GroupBean.class);
        // Built from a group with no device beans and a null second argument; the tap below goes
        // through the widget, not this operator.
        WifiGroupStatusOperator operator = new WifiGroupStatusOperator(bare, null);
        launcher.tap(0);
        assertEquals(asList("Both on", "Lamp on", "Fan on"), tiles());

        // Gives the bare group the member devices from the cached home, and after update its
        // switch status is expected to read false.
        bare.setDeviceBeans(FamilyManager.getInstance().getTuyaHome().getHomeBean().getGroupList().get(0).getDeviceBeans());
        operator.update(bare);
        assertFalse(operator.getSwitchStatus());
    }

    @Test
    public void titleBarOpensTheApp() {
        // Registers an activity with a MAIN/LAUNCHER filter so the app's launch intent resolves to
        // it; tapping the title is expected to start it, even with no user logged in.
        ComponentName home = new ComponentName(app, "com.tuya.smart.luncherwidget.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter launcherEntry = new IntentFilter(Intent.ACTION_MAIN);
        launcherEntry.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, launcherEntry);
        launcher.place();
        launcher.tapTitle();
        assertEquals(home, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void removedWidgetIsForgottenAndStoredIdsFollowTheSystem() {
        logInAtHome(FLAT);
        int kept = launcher.place();
        // A second widget is placed. remove() drops this last one, because HostLauncher keeps only
        // the most recent id.
        launcher.place();
        launcher.remove();
        assertEquals(singletonList(kept), WidgetHelper.getWidgetIdList());

        // Overwrites the stored ids with one the system does not know. The redraw caused by the
        // next report is expected to restore the system's list.
        WidgetHelper.saveWidgetIdList(new int[]{kept + 100});
        CloudStandIn.report("d2", "{\"1\":false}");
        launcher.settle();
        assertEquals(singletonList(kept), WidgetHelper.getWidgetIdList());
    }
}
