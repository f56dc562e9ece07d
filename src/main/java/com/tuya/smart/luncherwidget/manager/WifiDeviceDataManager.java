/*
 * Supplies AbsDataManager with single devices. It gathers the home's own and shared devices, keeps
 * those that pass deviceFilter, keys them by device id, and builds rows or
 * WifiDeviceStatusOperator instances from each DeviceBean.
 */
package com.tuya.smart.luncherwidget.manager;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.operater.AbsStatusOperator;
import com.tuya.smart.luncherwidget.operater.WifiDeviceStatusOperator;
import com.tuya.smart.luncherwidget.operater.bean.DeviceOperateBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class WifiDeviceDataManager extends AbsDataManager<DeviceBean> {
    public WifiDeviceDataManager(OnUpdateListener listener) {
        super(listener);
    }

    @Override
    List<DeviceBean> getOriginalDatas(HomeBean homeBean) {
        List<DeviceBean> dataList = new ArrayList<>();
        List<DeviceBean> deviceList = homeBean.getDeviceList();
        if (deviceList != null) {
            dataList.addAll(deviceList);
        }
        List<DeviceBean> sharedDeviceList = homeBean.getSharedDeviceList();
        if (sharedDeviceList != null) {
            dataList.addAll(sharedDeviceList);
        }
        return dataList;
    }

    @Override
    List<DeviceBean> filter(List<DeviceBean> dataList) {
        List<DeviceBean> shownData = new ArrayList<>();
        // The combined list keeps its order, and that order becomes the row order in analysis.
        for (DeviceBean d : dataList) {
            if (deviceFilter(d)) {
                shownData.add(d);
            }
        }
        return shownData;
    }

    @Override
    AbsStatusOperator generateStatusOperate(DeviceBean data) {
        // The operator receives the manager's listener, so status changes it sees can be reported
        // back.
        return new WifiDeviceStatusOperator(data, mOnUpdateListener);
    }

    @Override
    String generateId(DeviceBean data) {
        return data.getDevId();
    }

    @Override
    WidgetItemBean getWidgetItemBean(DeviceBean data) {
        WidgetItemBean bean = new WidgetItemBean();
        bean.setIconUrl(data.getIconUrl());
        bean.setId(generateId(data));
        bean.setName(data.getName());
        DeviceOperateBean operateBean = new DeviceOperateBean(data, -1L);
        bean.setSwitchOn(!operateBean.isDeviceClose());
        bean.setOnline(data.getIsOnline());
        return bean;
    }

}
