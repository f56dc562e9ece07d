package com.tuya.smart.luncherwidget.manager;

/**
 * What the status operators report to the model.
 */
public interface OnUpdateListener {
    /**
     * Reports online state changes. The switch state arrives separately through
     * onSwitchStatusUpdate.
     */
    void onStatusChanged(String devId, boolean online);

    void onOperateNotifyToast(String message);

    void onNotifyListDataChanged();

    void onSwitchStatusUpdate(String deviceId, boolean switchStatus);
}
