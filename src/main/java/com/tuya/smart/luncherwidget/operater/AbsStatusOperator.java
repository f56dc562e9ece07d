/*
 * Base for a widget operator bound to one SDK item of type T. It keeps the item, a
 * DeviceOperateBean built from that item which holds the switch data point, and a listener for
 * reporting changes. Subclasses supply the id, names, readiness check, dp text and publishing.
 * shiftSwitchStatus combines them to send a switch command, and parseDpsUpdate turns incoming dps
 * into a switch-status report.
 */
package com.tuya.smart.luncherwidget.operater;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.luncherwidget.manager.OnUpdateListener;
import com.tuya.smart.luncherwidget.operater.bean.DeviceOperateBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.LinkedHashMap;

public abstract class AbsStatusOperator<T> {
    private static final String TAG = "TuyaWidgetOperator";

    private T mData;

    private DeviceOperateBean mDevOperateBean;

    OnUpdateListener mOnUpdateListener;

    private IResultCallback mCallBack = new IResultCallback() {

        @Override
        public void onError(String code, String error) {
            Log.d(TAG, "IResultCallback code " + code + " msg " + error);
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess...");
        }
    };

    /**
     * Returns false when no operate bean could be built, so an item without one always reads as
     * off.
     */
    public boolean getSwitchStatus() {
        return mDevOperateBean != null && !mDevOperateBean.isDeviceClose();
    }

    public AbsStatusOperator(T data, OnUpdateListener listener) {
        mData = data;
        // This call runs inside the superclass constructor, before subclass fields are initialized
        // and before mOnUpdateListener is set, so an override may only use its argument.
        mDevOperateBean = generateDeviceOperateBean(mData);
        mOnUpdateListener = listener;
    }

    T getData() {
        return mData;
    }

    void updateData(T data) {
        mData = data;
    }

    DeviceOperateBean getDevOperateBean() {
        return mDevOperateBean;
    }

    public void shiftSwitchStatus(boolean openSwitch) {
        // Nothing is published when the item is not ready, or when the subclass returns null or
        // empty dps text, as a group without an operate bean does.
        if (!isReadyForOperate()) return;

        String dataPoints = generateSwitchDps(openSwitch);
        if (!TextUtils.isEmpty(dataPoints)) {
            publishDps(dataPoints, mCallBack);
        }
    }

    void parseDpsUpdate(String dps) {
        //parse dps,update.
        if (getDevOperateBean() != null && hasDpsUpdate(getDevOperateBean(), dps) && mOnUpdateListener != null) {
            // The switch state is read after hasDpsUpdate has written the new value into the
            // operate bean, so the report carries the updated state.
            mOnUpdateListener.onSwitchStatusUpdate(getId(), !getDevOperateBean().isDeviceClose());
        }
    }

    /**
     * Example: with switch dp id 1 and dps {"1":true}, a cached value of false is replaced by true
     * and the method returns true. Dps without the switch id, or with an equal value, leave the
     * cache alone and return false.
     */
    static boolean hasDpsUpdate(DeviceOperateBean deviceOperateBean, String dps) {
        boolean hasUpdate = false;
        LinkedHashMap<String, Object> map = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });

        String switchDpId = deviceOperateBean.getSwitchDpId();
        //update switch dp value
        if (map.containsKey(switchDpId)) {
            Object object = map.get(switchDpId);
            //check change
            if (!object.equals(deviceOperateBean.getSwitchDpOperateBean().getCurDpValue())) {
                //update dp
                deviceOperateBean.getSwitchDpOperateBean().updateCurDpValue(object);
                hasUpdate = true;
            }
        }
        return hasUpdate;
    }

    void notifyMessage(String message) {
    }

    abstract void publishDps(String publishDps, IResultCallback callBack);

    public abstract boolean isOnline();

    abstract boolean isReadyForOperate();

    abstract String generateSwitchDps(boolean switchStatus);

    abstract DeviceOperateBean generateDeviceOperateBean(T data);

    public abstract String getName();

    public abstract String getIconUrl();

    public abstract String getId();

    public abstract void update(T data);

    public abstract void onDestroy();

}
