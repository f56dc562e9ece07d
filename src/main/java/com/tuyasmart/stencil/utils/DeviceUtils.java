package com.tuyasmart.stencil.utils;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public class DeviceUtils {

    /**
     * The device that stands for the group: its first one, or null when it has none.
     */
    public static DeviceBean getDeviceFromGroup(GroupBean groupBean) {
        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
        // A null or empty device list gives null, so callers must check.
        if (deviceBeans == null || deviceBeans.isEmpty()) {
            return null;
        }
        return deviceBeans.get(0);
    }

    /**
     * A group is online while any of its devices is.
     */
    public static boolean isGroupOnline(GroupBean groupBean) {
        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
        if (deviceBeans != null) {
            for (DeviceBean deviceBean : deviceBeans) {
                // Comparing with Boolean.TRUE treats a null online flag as offline instead of
                // throwing on unboxing.
                if (Boolean.TRUE.equals(deviceBean.getIsOnline())) {
                    return true;
                }
            }
        }
        // A group with no devices, or a null list, counts as offline.
        return false;
    }
}
