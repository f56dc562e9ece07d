/*
 * Operates one Wi-Fi device for the widget through an SDK device handle. Switch commands are
 * published on the handle, and dp, online and info events from its listener are passed on to the
 * shared OnUpdateListener.
 */
package com.tuya.smart.luncherwidget.operater;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.luncherwidget.manager.OnUpdateListener;
import com.tuya.smart.luncherwidget.operater.bean.DeviceOperateBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Each instance owns an SDK device handle and its listener; onDestroy unregisters the listener
 * and destroys the handle, as update does with the old handle before creating a new one.
 */
public class WifiDeviceStatusOperator extends AbsStatusOperator<DeviceBean> {
    private static final String TAG = "WifiTuyaWidgeOperator";

    private ITuyaDevice mTuyaDevice;


    public WifiDeviceStatusOperator(DeviceBean data, OnUpdateListener listener) {
        super(data, listener);
        // Field initializers have already run at this point, so mTuyaDeviceListener exists when
        // init registers it.
        init(data);
    }

    @Override
    public String getName() {
        return getData().getName();
    }

    @Override
    public String getIconUrl() {
        return getData().getIconUrl();
    }

    @Override
    public String getId() {
        return getData().getDevId();
    }

    @Override
    public void update(DeviceBean data) {
        //新更新的设备数据，重新创建设备实例并注册监听
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
        init(data);
        updateData(data);
        // The operate bean is refreshed with the same -1L second argument that
        // generateDeviceOperateBean uses, after the new data is stored.
        getDevOperateBean().update(data, -1L);
    }


    private void init(DeviceBean bean) {
        //注册监听
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(bean.getDevId());
        mTuyaDevice.registerDevListener(mTuyaDeviceListener);
    }

    private IDevListener mTuyaDeviceListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            L.d(TAG, "onDpUpdate() called with: devId = [" + devId + "], dps = [" + dpStr + "]");
            parseDpsUpdate(dpStr);
        }

        @Override
        public void onRemoved(String devId) {
            L.d(TAG, "onRemoved() called with: s = [" + devId + "]");
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            L.d(TAG, "onStatusChanged: " + devId + " online: " + online + isOnline());
            if (mOnUpdateListener!=null) {
                // Reports with the id of the current data, not with the devId the SDK passed in.
                mOnUpdateListener.onStatusChanged(getId(), online);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            L.d(TAG, "onDevInfoUpdate() called with: devId = [" + devId + "]");
            if (mOnUpdateListener!=null) {
                // Info changes are not patched in place; the model is asked to rebuild the whole
                // list.
                mOnUpdateListener.onNotifyListDataChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }


    @Override
    void publishDps(String publishDps, IResultCallback callBack) {
        L.d(TAG, "publishDps " + publishDps);
        mTuyaDevice.publishDps(publishDps, callBack);
    }

    @Override
    public boolean isOnline() {
        // Reads the online flag from the last DeviceBean stored, which update replaces.
        return getData().getIsOnline();
    }

    @Override
    boolean isReadyForOperate() {
        if (getData() == null) return false;

        if (!isOnline()) {
            notifyMessage("device offline");
            return false;
        }
        return true;
    }

    @Override
    String generateSwitchDps(boolean switchStatus) {
        return getDevOperateBean().getSwitchDpOperateBean().getDps(!getSwitchStatus());
    }

    @Override
    DeviceOperateBean generateDeviceOperateBean(DeviceBean data) {
        // Passes -1L where the group operator passes the group id.
        return new DeviceOperateBean(data, -1L);
    }
}
