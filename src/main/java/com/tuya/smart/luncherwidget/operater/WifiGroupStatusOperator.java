/*
 * Operates one Wi-Fi group for the widget through an SDK group handle, using a device from the
 * group to build its operate bean. Switch commands are published to the whole group. Dp events are
 * parsed for the switch state, and info events are reported as an online change. Readiness is
 * checked against the group as found in the current home, not against the cached copy.
 */
package com.tuya.smart.luncherwidget.operater;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.luncherwidget.manager.OnUpdateListener;
import com.tuya.smart.luncherwidget.operater.bean.DeviceOperateBean;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.manager.FamilyManager;
import com.tuyasmart.stencil.utils.DeviceUtils;

import java.util.List;

public class WifiGroupStatusOperator extends AbsStatusOperator<GroupBean> {
    private static final String TAG = "TuyaWidgeGroupOperator";

    private ITuyaGroup mTuyaGroup;

    public WifiGroupStatusOperator(GroupBean data, OnUpdateListener listener) {
        super(data, listener);
        // init runs after field initializers, so mIGroupListener is already set when register uses
        // it.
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
        // Returns the decimal text of the long id, so 42 becomes "42".
        return String.valueOf(getData().getId());
    }

    @Override
    public void update(GroupBean data) {
        // The instance is recreated only when the device count is unchanged.
        if (isGroupContainDeviceCountSame(data)) {
            //组内设备数量一致时，重新创建群组实例并注册监听
            mTuyaGroup.unRegisterGroupListener();
            mTuyaGroup.onDestroy();
            init(data);
        }
    }

    @Override
    public void onDestroy() {
        mTuyaGroup.unRegisterGroupListener();
        mTuyaGroup.onDestroy();
    }

    @Override
    void publishDps(String publishDps, IResultCallback callBack) {
        L.d(TAG, "publishDps " + publishDps);
        mTuyaGroup.publishDps(publishDps, callBack);
    }

    @Override
    public boolean isOnline() {
        return DeviceUtils.isGroupOnline(getData());
    }

    @Override
    boolean isReadyForOperate() {
        // Looks the group up by id in the current home, so a group removed from the home blocks
        // the command. When ids repeat, the last match wins.
        List<GroupBean> groupBeans = FamilyManager.getInstance().getTuyaHome().getHomeBean().getGroupList();

        GroupBean desGroup = null;
        for (GroupBean groupBean : groupBeans) {
            if (groupBean.getId() == getData().getId()) {
                desGroup = groupBean;
            }
        }
        if (desGroup == null) return false;

        List<DeviceBean> deviceBeans = desGroup.getDeviceBeans();
        // A null or empty device list blocks the command before the online check is reached.
        if (deviceBeans == null || deviceBeans.size() < 1) {
            L.e(TAG, "none device in group.");
            return false;
        }

        if (!DeviceUtils.isGroupOnline(desGroup)) {
            L.e(TAG, "none device online in group.");
            return false;
        }

        return true;
    }

    @Override
    String generateSwitchDps(boolean switchStatus) {
        // A group that had no device when it was created has no operate bean. In that case null is
        // returned and shiftSwitchStatus publishes nothing.
        if (getDevOperateBean() != null) {
            return getDevOperateBean().getSwitchDpOperateBean().getDps(!getSwitchStatus());
        }
        return null;
    }

    @Override
    DeviceOperateBean generateDeviceOperateBean(GroupBean data) {
        // The operate bean is built from one device taken by DeviceUtils. With no device the group
        // keeps a null bean, because the bean is set only in the constructor and init only updates
        // an existing one.
        DeviceBean deviceBean = DeviceUtils.getDeviceFromGroup(data);
        if (deviceBean != null) {
            return new DeviceOperateBean(deviceBean, data.getId());
        }
        return null;
    }


    private void init(GroupBean bean) {
        // Creates the handle, stores the bean, refreshes the operate bean from a group device when
        // both exist, then registers the listener. A caller must release any previous handle
        // first, as update does.
        mTuyaGroup = TuyaHomeSdk.newGroupInstance(bean.getId());
        updateData(bean);
        DeviceBean deviceBean = DeviceUtils.getDeviceFromGroup(bean);
        if (deviceBean != null && getDevOperateBean() != null) {
            getDevOperateBean().update(deviceBean,bean.getId());
        }
        register(bean);
    }


    private boolean isGroupContainDeviceCountSame(GroupBean curData) {
        // A null device list counts as zero, so a cached null list and a new empty list compare as
        // equal. Example: 3 cached devices and 3 new ones give true.
        int cacheCount = 0;
        if (getData().getDeviceBeans() != null) {
            cacheCount = getData().getDeviceBeans().size();
        }
        int currentCount = 0;
        if (curData.getDeviceBeans() != null) {
            currentCount = curData.getDeviceBeans().size();
        }
        return cacheCount == currentCount;
    }

    void register(GroupBean data) {
        mTuyaGroup.registerGroupListener(mIGroupListener);
    }

    private IGroupListener mIGroupListener = new IGroupListener() {
        @Override
        public void onDpUpdate(long groupId, String dps) {
            parseDpsUpdate(dps);
        }

        @Override
        public void onGroupRemoved(long groupId) {

        }

        // An info update reports whether any device of the group is online.
        @Override
        public void onGroupInfoUpdate(long groupId) {
            if (mOnUpdateListener != null) {
                mOnUpdateListener.onStatusChanged(getId(), isOnline());
            }
        }
    };
}
