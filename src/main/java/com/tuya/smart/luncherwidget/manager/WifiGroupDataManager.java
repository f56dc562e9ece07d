/*
 * Supplies AbsDataManager with device groups. A group is shown only when
 * DeviceUtils.getDeviceFromGroup returns a device that passes deviceFilter. Rows are keyed by the
 * group id as text, and status is tracked by WifiGroupStatusOperator.
 */
package com.tuya.smart.luncherwidget.manager;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.operater.AbsStatusOperator;
import com.tuya.smart.luncherwidget.operater.WifiGroupStatusOperator;
import com.tuya.smart.luncherwidget.operater.bean.DeviceOperateBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiGroupDataManager extends AbsDataManager<GroupBean> {
    public WifiGroupDataManager(OnUpdateListener listener) {
        super(listener);
    }

    @Override
    List<GroupBean> getOriginalDatas(HomeBean homeBean) {
        // A home with no groups gives an empty list.
        List<GroupBean> groupList = homeBean.getGroupList();
        // When present, the home's own list is returned rather than a copy; filter only reads it.
        return groupList == null ? new ArrayList<GroupBean>() : groupList;
    }

    @Override
    List<GroupBean> filter(List<GroupBean> dataList) {
        List<GroupBean> showList = new ArrayList<>();
        // A group whose device cannot be resolved is dropped, and so is one whose device fails
        // deviceFilter.
        for (GroupBean bean : dataList) {
            DeviceBean deviceBean = DeviceUtils.getDeviceFromGroup(bean);
            if (deviceBean != null && deviceFilter(deviceBean)) {
                showList.add(bean);
            }
        }
        return showList;
    }

    @Override
    String generateId(GroupBean data) {
        // The numeric group id becomes the string key, so 42 becomes "42"; operate must send that
        // same text to find the operator.
        return String.valueOf(data.getId());
    }

    @Override
    AbsStatusOperator generateStatusOperate(GroupBean data) {
        return new WifiGroupStatusOperator(data, mOnUpdateListener);
    }

    @Override
    WidgetItemBean getWidgetItemBean(GroupBean data) {
        WidgetItemBean bean = new WidgetItemBean();
        bean.setIconUrl(data.getIconUrl());
        bean.setId(generateId(data));
        bean.setName(data.getName());
        DeviceBean deviceBean = DeviceUtils.getDeviceFromGroup(data);
        if (deviceBean != null) {
            DeviceOperateBean operateBean = new DeviceOperateBean(deviceBean, data.getId());
            bean.setSwitchOn(!operateBean.isDeviceClose());
        }
        bean.setOnline(DeviceUtils.isGroupOnline(data));
        return bean;
    }
}
