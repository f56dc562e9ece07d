/*
 * Feeds a launcher widget with the shortcuts of the current home. The cached home is handed to a
 * group data manager and then a device data manager, and each outcome reaches the presenter as a
 * handler message through resultSuccess. A rebuild can start from a home fetch in requestData,
 * from the family-shift and device-list events the model gets once the constructor registers it on
 * the SDK event bus, or from operators reporting through mOnUpdateListener. Commands, online
 * changes and switch changes go to the managers in list order and stop at the first one that
 * claims them.
 */
package com.tuya.smart.luncherwidget.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.manager.AbsDataManager;
import com.tuya.smart.luncherwidget.manager.OnUpdateListener;
import com.tuya.smart.luncherwidget.manager.WifiDeviceDataManager;
import com.tuya.smart.luncherwidget.manager.WifiGroupDataManager;
import com.tuya.smart.luncherwidget.utils.IconDataManager;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.event.FamilyShiftEvent;
import com.tuyasmart.stencil.event.MyDeviceUpdateEvent;
import com.tuyasmart.stencil.event.type.FamilyShiftModel;
import com.tuyasmart.stencil.event.type.MyDeviceListUpdateModel;
import com.tuyasmart.stencil.manager.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class ShortcutModel extends BaseModel implements IShortcutModel, FamilyShiftEvent, MyDeviceUpdateEvent {

    /**
     * After a fresh home fetch, the list is rebuilt first and only then is any command parked by
     * operate replayed, so the retry sees the new data. It is replayed once: clearing it after
     * the replay also drops one that a failed replay parked again, so an id that is no longer in
     * the home is not fetched for again and again.
     */
    private ITuyaHomeResultCallback mITuyaHomeResultCallback = new ITuyaHomeResultCallback() {
        @Override
        public void onSuccess(HomeBean bean) {
            dataUpdate();
            if (commandBean != null) {
                operate(commandBean);
                commandBean = null;
            }
        }

        @Override
        public void onError(String errorCode, String errorMsg) {

        }
    };

    /**
     * Bridges operator callbacks into the model. Online and switch changes are routed back through
     * the managers, a toast text is posted as MSG_SHOW_TOAST, and a list change rebuilds
     * everything from the cached home.
     */
    private OnUpdateListener mOnUpdateListener = new OnUpdateListener() {
        @Override
        public void onStatusChanged(String devId, boolean online) {
            updateOnlineStatus(devId, online);
        }

        @Override
        public void onOperateNotifyToast(String message) {
            resultSuccess(MSG_SHOW_TOAST, message);

        }

        @Override
        public void onNotifyListDataChanged() {
            dataUpdate();
        }

        @Override
        public void onSwitchStatusUpdate(String deviceId, boolean switchStatus) {
            updateSwitchStatus(deviceId, switchStatus);
        }

    };

    public static final String TAG = "WidgetShortcutModel";

    /**
     * Message codes run on from this value, so MSG_UPDATE_FAMILY_NAME is 9124,
     * MSG_UPDATE_FAMILY_DEVICE is 9125 and MSG_SHOW_TOAST is 9126.
     */
    public static final int MSG_NONE_FAMILY = 9123;

    public static final int MSG_UPDATE_FAMILY_NAME = MSG_NONE_FAMILY + 1;

    public static final int MSG_UPDATE_FAMILY_DEVICE = MSG_UPDATE_FAMILY_NAME + 1;

    public static final int MSG_SHOW_TOAST = MSG_UPDATE_FAMILY_DEVICE + 1;

    private List<WidgetItemBean> mDataList;

    private List<AbsDataManager> mDataManagerList;

    private ShortcutCommandBean commandBean;

    public ShortcutModel(Context context, SafeHandler handler) {
        super(context, handler);
        TuyaSdk.getEventBus().register(this);
        mDataList = new ArrayList<>();
        mDataManagerList = new ArrayList<>();
        // The group manager is added first. operate and the status updates stop at the first
        // manager that accepts an id, so groups are tried before devices.
        mDataManagerList.add(new WifiGroupDataManager(mOnUpdateListener));
        mDataManagerList.add(new WifiDeviceDataManager(mOnUpdateListener));
    }

    /**
     * Works from the home already cached by FamilyManager and makes no network request. The name
     * message is posted only when the widget title differs from the home name, and the device
     * message is always posted once every manager has re-analysed the home.
     */
    private void dataUpdate() {
        HomeBean homeBean = FamilyManager.getInstance().getTuyaHome().getHomeBean();
        String title = IconDataManager.getInstance().getWidgetTitle();
        if (!TextUtils.equals(title, homeBean.getName())) {
            //更新名字
            resultSuccess(MSG_UPDATE_FAMILY_NAME, homeBean.getName());
        }
        analysisData(homeBean);
    }

    private void analysisData(HomeBean homeBean) {
        for (AbsDataManager dataManager : mDataManagerList) {
            dataManager.analysis(homeBean);
        }
        resultSuccess(MSG_UPDATE_FAMILY_DEVICE, null);

    }

    private boolean isDataUpdate(HomeBean homeBean) {
        for (AbsDataManager dataManager : mDataManagerList) {
            List<WidgetItemBean> beans = dataManager.getDataCache();
            List<WidgetItemBean> curBeans = dataManager.generateTempList(homeBean);
            try {
                // 数量对比
                if (beans.size() == curBeans.size()) {
                    // 详细信息对比
                    int count = beans.size();
                    for (int i = 0; i < count; i++) {
                        WidgetItemBean bean = beans.get(i);
                        WidgetItemBean curBean = curBeans.get(i);

                        if (bean.isSwitchOn() != curBean.isSwitchOn()
                                || bean.isOnline() != curBean.isOnline()
                                || !TextUtils.equals(bean.getName(), curBean.getName())
                                || !TextUtils.equals(bean.getIconUrl(), curBean.getIconUrl())
                                || !TextUtils.equals(bean.getId(), curBean.getId())) {
                            return true;
                        }
                    }

                    // 数量相等且每一个对象的内容都相等，继续对比下一个数据管理器
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the same list instance each time, cleared and refilled, so a list returned earlier
     * changes on the next call. Group items come before device items.
     */
    @Override
    public List<WidgetItemBean> getWidgetItemDataCache() {
        mDataList.clear();
        for (AbsDataManager dataManager : mDataManagerList) {
            mDataList.addAll(dataManager.getDataCache());
        }
        return mDataList;
    }

    @Override
    public void requestData() {
        // A current home id of 0 means there is no home. MSG_NONE_FAMILY is posted and no fetch is
        // made, so the fetch callback does not run.
        if (FamilyManager.getInstance().getCurrentHomeId() == 0) {
            resultSuccess(MSG_NONE_FAMILY, null);
            return;
        }

        FamilyManager.getInstance().getHomeDetail(mITuyaHomeResultCallback, true);
    }

    @Override
    public void operate(ShortcutCommandBean commandBean) {
        boolean isOperateSuccess = false;
        // isOperateSuccess stays false only when every manager declines the command, because the
        // loop stops at the first manager that returns true.
        for (AbsDataManager dataManager : mDataManagerList) {
            isOperateSuccess = dataManager.operate(commandBean);
            if (isOperateSuccess) break;
        }
        // If no manager handled the command, it is parked and a home fetch is started; the fetch
        // callback replays it once. A handled command is not replayed: a group id is never a
        // device id, and a replay would switch the group back.
        if (!isOperateSuccess) {
            this.commandBean = commandBean;
            FamilyManager.getInstance().getHomeDetail(mITuyaHomeResultCallback, false);
        } else {
            this.commandBean = null;
        }

    }

    @Override
    public void onEventMainThread(FamilyShiftModel familyShiftModel) {
        Log.d(TAG, "onEventMainThread ");

        // A shift to family id 0 posts MSG_NONE_FAMILY without touching the managers. Any other id
        // rebuilds from the home now cached by FamilyManager.
        if (familyShiftModel.getFamilyId() == 0) {
            // 家庭切换，无家庭，抛出消息
            resultSuccess(MSG_NONE_FAMILY, null);
        } else {
            dataUpdate();
        }

    }

    @Override
    public void onEventMainThread(MyDeviceListUpdateModel myDeviceListUpdateModel) {
        // Any device-list change triggers a full rebuild rather than a per-item update.
        dataUpdate();
    }

    @Override
    public void updateOnlineStatus(String devId, boolean online) {
        // Stops at the first manager that reports a change. MSG_UPDATE_FAMILY_DEVICE is posted
        // only in that case, so an unknown or unchanged id posts nothing.
        boolean hasUpdate = false;
        for (AbsDataManager dataManager : mDataManagerList) {
            if (dataManager.updateOnlineStatus(devId, online)) {
                hasUpdate = true;
                break;
            }
        }
        Log.i(TAG, "updateOnlineStatus: hasUpdate = "+hasUpdate);
        if (hasUpdate) {
            //update change
            resultSuccess(MSG_UPDATE_FAMILY_DEVICE, null);
        }
    }

    @Override
    public void updateSwitchStatus(String deviceId, boolean switchStatus) {
        // Uses the same first-match rule as updateOnlineStatus, applied to the switch state.
        boolean hasUpdate = false;
        for (AbsDataManager dataManager : mDataManagerList) {
            if (dataManager.updateSwitchStatus(deviceId, switchStatus)) {
                hasUpdate = true;
                break;
            }
        }
        Log.i(TAG, "updateSwitchStatus: hasUpdate = "+hasUpdate);
        if (hasUpdate) {
            //update change
            resultSuccess(MSG_UPDATE_FAMILY_DEVICE, null);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in the constructor; without it the event bus keeps delivering
        // family and device events to this model.
        TuyaSdk.getEventBus().unregister(this);
    }
}
