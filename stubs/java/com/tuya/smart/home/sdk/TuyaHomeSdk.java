/*
 * Stand-in for the SDK's entry point (not served by any registry). Homes, devices and groups are
 * those of CloudStandIn; the user is UserStandIn's.
 */
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;

/**
 * Handles made here keep no device state and work through CloudStandIn by id. A device or group
 * handle remembers only its last listener, so unregistering or onDestroy removes just that one.
 */
public class TuyaHomeSdk {
    private static final UserStandIn USER = new UserStandIn();

    public static UserStandIn getUserInstance() {
        return USER;
    }

    public static ITuyaHome newHomeInstance(final long homeId) {
        return new ITuyaHome() {
            @Override
            public HomeBean getHomeBean() {
                return CloudStandIn.getFetchedHome(homeId);
            }

            @Override
            public void getHomeDetail(ITuyaHomeResultCallback callback) {
                CloudStandIn.fetchHome(homeId, callback);
            }
        };
    }

    public static ITuyaDevice newDeviceInstance(final String devId) {
        return new ITuyaDevice() {
            private IDevListener mListener;

            @Override
            public void registerDevListener(IDevListener listener) {
                mListener = listener;
                CloudStandIn.listen(devId, listener);
            }

            @Override
            public void unRegisterDevListener() {
                CloudStandIn.unlisten(devId, mListener);
            }

            @Override
            public void publishDps(String dps, IResultCallback callback) {
                CloudStandIn.publish(devId, dps, callback);
            }

            @Override
            public void onDestroy() {
                unRegisterDevListener();
            }
        };
    }

    public static ITuyaGroup newGroupInstance(final long groupId) {
        return new ITuyaGroup() {
            private IGroupListener mListener;

            @Override
            public void registerGroupListener(IGroupListener listener) {
                mListener = listener;
                CloudStandIn.listen(groupId, listener);
            }

            @Override
            public void unRegisterGroupListener() {
                CloudStandIn.unlisten(groupId, mListener);
            }

            @Override
            public void publishDps(String dps, IResultCallback callback) {
                CloudStandIn.publishGroup(groupId, dps, callback);
            }

            @Override
            public void onDestroy() {
                unRegisterGroupListener();
            }
        };
    }
}
