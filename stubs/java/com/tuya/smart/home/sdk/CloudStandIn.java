/*
 * Stand-in for the cloud and the devices behind the SDK, kept in memory; homes are put in by the
 * host (the example or a test). Devices apply the dps published to them and report them to their
 * listeners on the main thread, as the SDK does; an offline device refuses commands.
 */
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state sits in static maps shared by every SDK handle and by the host. putHome fills HOMES,
 * and only fetchHome copies a home into FETCHED, so getFetchedHome stays null for an id until it
 * is fetched. A group's device list is joined once, in putHome, so later changes to its devIds are
 * not seen by publishGroup. Each change is made before its notices and callbacks are posted to the
 * main looper, and listener lists are copied before they are walked.
 */
public final class CloudStandIn {
    private static final Map<Long, HomeBean> HOMES = new HashMap<>();
    private static final Map<Long, HomeBean> FETCHED = new HashMap<>();
    /** Listeners by device id or group id. */
    private static final Map<Object, List<Object>> LISTENERS = new HashMap<>();
    private static final List<String> PUBLISHED = new ArrayList<>();

    private CloudStandIn() {
    }

    /**
     * Adds or replaces a home; each group's devIds are joined to the home's devices.
     */
    public static synchronized void putHome(HomeBean home) {
        if (home.getGroupList() != null) {
            for (GroupBean group : home.getGroupList()) {
                List<DeviceBean> devices = new ArrayList<>();
                if (group.getDevIds() != null) {
                    for (String devId : group.getDevIds()) {
                        devices.add(findDevice(home, devId));
                    }
                }
                group.setDeviceBeans(devices);
            }
        }
        HOMES.put(home.getHomeId(), home);
    }

    /**
     * Forgets every home, listener and published command, and logs the user out.
     */
    public static synchronized void reset() {
        HOMES.clear();
        FETCHED.clear();
        LISTENERS.clear();
        PUBLISHED.clear();
        TuyaHomeSdk.getUserInstance().logout();
    }

    /**
     * Every command the devices accepted, as "id dps", oldest first.
     */
    public static synchronized List<String> getPublished() {
        return new ArrayList<>(PUBLISHED);
    }

    /**
     * The device reports dps of its own, as a switch pressed by hand would.
     */
    public static synchronized void report(String devId, String dps) {
        DeviceBean device = findDevice(devId);
        if (device.getDps() == null) {
            device.setDps(new HashMap<String, Object>());
        }
        device.getDps().putAll(JSONObject.parseObject(dps));
        for (Object listener : listeners(devId)) {
            post(() -> ((IDevListener) listener).onDpUpdate(devId, dps));
        }
    }

    public static synchronized void setOnline(String devId, boolean online) {
        findDevice(devId).setIsOnline(online);
        for (Object listener : listeners(devId)) {
            post(() -> ((IDevListener) listener).onStatusChanged(devId, online));
        }
    }

    public static synchronized void rename(String devId, String name) {
        findDevice(devId).setName(name);
        for (Object listener : listeners(devId)) {
            post(() -> ((IDevListener) listener).onDevInfoUpdate(devId));
        }
    }

    static synchronized void fetchHome(long homeId, ITuyaHomeResultCallback callback) {
        HomeBean home = HOMES.get(homeId);
        if (home == null) {
            post(() -> callback.onError("HOME_NOT_EXIST", "no home " + homeId));
            return;
        }
        FETCHED.put(homeId, home);
        post(() -> callback.onSuccess(home));
    }

    static synchronized HomeBean getFetchedHome(long homeId) {
        return FETCHED.get(homeId);
    }

    static synchronized void listen(Object id, Object listener) {
        if (!LISTENERS.containsKey(id)) {
            LISTENERS.put(id, new ArrayList<>());
        }
        LISTENERS.get(id).add(listener);
    }

    static synchronized void unlisten(Object id, Object listener) {
        if (LISTENERS.containsKey(id)) {
            LISTENERS.get(id).remove(listener);
        }
    }

    static synchronized void publish(String devId, String dps, IResultCallback callback) {
        DeviceBean device = findDevice(devId);
        if (device == null || !Boolean.TRUE.equals(device.getIsOnline())) {
            post(() -> callback.onError("DEVICE_OFFLINE", "device " + devId + " is offline"));
            return;
        }
        PUBLISHED.add(devId + " " + dps);
        report(devId, dps);
        post(callback::onSuccess);
    }

    /**
     * Every online device of the group applies the dps; the group's listeners get them too.
     */
    static synchronized void publishGroup(long groupId, String dps, IResultCallback callback) {
        GroupBean group = findGroup(groupId);
        List<DeviceBean> online = new ArrayList<>();
        if (group != null) {
            for (DeviceBean device : group.getDeviceBeans()) {
                if (Boolean.TRUE.equals(device.getIsOnline())) {
                    online.add(device);
                }
            }
        }
        if (online.isEmpty()) {
            post(() -> callback.onError("GROUP_OFFLINE", "no device of group " + groupId + " is online"));
            return;
        }
        PUBLISHED.add(groupId + " " + dps);
        for (DeviceBean device : online) {
            report(device.getDevId(), dps);
        }
        for (Object listener : listeners(groupId)) {
            post(() -> ((IGroupListener) listener).onDpUpdate(groupId, dps));
        }
        post(callback::onSuccess);
    }

    private static List<Object> listeners(Object id) {
        return LISTENERS.containsKey(id) ? new ArrayList<>(LISTENERS.get(id)) : new ArrayList<>();
    }

    private static DeviceBean findDevice(String devId) {
        for (HomeBean home : HOMES.values()) {
            DeviceBean device = findDevice(home, devId);
            if (device != null) {
                return device;
            }
        }
        return null;
    }

    private static DeviceBean findDevice(HomeBean home, String devId) {
        List<DeviceBean> devices = new ArrayList<>();
        if (home.getDeviceList() != null) {
            devices.addAll(home.getDeviceList());
        }
        if (home.getSharedDeviceList() != null) {
            devices.addAll(home.getSharedDeviceList());
        }
        for (DeviceBean device : devices) {
            if (device.getDevId().equals(devId)) {
                return device;
            }
        }
        return null;
    }

    private static GroupBean findGroup(long groupId) {
        for (HomeBean home : HOMES.values()) {
            if (home.getGroupList() != null) {
                for (GroupBean group : home.getGroupList()) {
                    if (group.getId() == groupId) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
