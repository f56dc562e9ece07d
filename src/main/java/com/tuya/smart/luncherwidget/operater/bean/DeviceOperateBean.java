package com.tuya.smart.luncherwidget.operater.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The switch data point of a device, as the widget last saw it: its dp id is the product's
 * shortcut switch dp, and a value other than true reads as closed.
 */
public class DeviceOperateBean {
    private String mSwitchDpId;
    private SwitchDpOperateBean mSwitchDpOperateBean;

    /**
     * @param groupId the group the device stands for, or -1 for a single device
     */
    public DeviceOperateBean(DeviceBean deviceBean, long groupId) {
        update(deviceBean, groupId);
    }

    public void update(DeviceBean deviceBean, long groupId) {
        // The dp id is kept as a string because dps keys are strings, so switch dp 1 gives "1".
        mSwitchDpId = String.valueOf(deviceBean.getProductBean().getShortcut().getSwitchDp());
        // A device with no dps map gets a null value, which isDeviceClose reads as closed.
        Object value = deviceBean.getDps() == null ? null : deviceBean.getDps().get(mSwitchDpId);
        mSwitchDpOperateBean = new SwitchDpOperateBean(mSwitchDpId, value);
    }

    public boolean isDeviceClose() {
        // Null, false or any non-Boolean value all count as closed.
        return !Boolean.TRUE.equals(mSwitchDpOperateBean.getCurDpValue());
    }

    public String getSwitchDpId() {
        return mSwitchDpId;
    }

    public SwitchDpOperateBean getSwitchDpOperateBean() {
        return mSwitchDpOperateBean;
    }
}
