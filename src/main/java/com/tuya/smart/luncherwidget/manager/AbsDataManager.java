/*
 * Turns a home's devices or groups into widget rows and keeps them current. Subclasses supply the
 * source list, the filter, the ids, the status operators and a snapshot builder for their element
 * type T. analysis rebuilds the cached row list, reusing each row and its status operator by id,
 * while generateTempList builds throwaway rows and touches neither cache. Afterwards, operate
 * sends a switch command through a cached operator, and the update methods patch online or switch
 * flags in the cached rows. operate finds an operator only for ids that analysis has already seen.
 */
package com.tuya.smart.luncherwidget.manager;

import android.util.Log;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.operater.AbsStatusOperator;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsDataManager<T> {
    private static final String TAG = "AbsDataManager";
    private List<WidgetItemBean> mDataList;
    //缓存最近的设备数据，根据设备id
    private Map<String, AbsStatusOperator> mStatusOperateMap;
    /**
     * Package-visible so that subclasses can hand it to the status operators they create.
     */
    OnUpdateListener mOnUpdateListener;


    public AbsDataManager(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
        // The list is synchronized because getDataCache hands it to readers outside this
        // manager's lock; the update methods take that lock, as analysis does.
        mDataList = Collections.synchronizedList(new ArrayList<WidgetItemBean>());
        mStatusOperateMap = new HashMap<>();
    }

    /**
     * Must return the same id for the same item on every call, because rows and operators are
     * matched by this id across analysis calls.
     */
    abstract String generateId(T data);

    abstract AbsStatusOperator generateStatusOperate(T data);

    abstract List<T> getOriginalDatas(HomeBean homeBean);

    abstract List<T> filter(List<T> dataList);

    abstract WidgetItemBean getWidgetItemBean(T operator);


    /**
     * Rebuilds the cache from a fresh read of homeBean, and a null or empty filter result empties
     * it. Items that no longer pass the filter drop out, while rows for ids still present are the
     * same objects as before, with their fields refreshed from their operators.
     */
    public synchronized List<WidgetItemBean> analysis(HomeBean homeBean) {
        List<T> filter = filter(getOriginalDatas(homeBean));
        List<WidgetItemBean> tempList = new ArrayList<>();
        if (filter != null && !filter.isEmpty()) {
            for (T curData : filter) {
                WidgetItemBean bean = updateWidgetBean(curData);
                tempList.add(bean);
            }
        }
        mDataList.clear();
        mDataList.addAll(tempList);
        return tempList;
    }

    /**
     * Rows come straight from the subclass's getWidgetItemBean(T), so no operator is created or
     * updated and mDataList stays as it was.
     */
    public synchronized List<WidgetItemBean> generateTempList(HomeBean homeBean) {
        List<T> filter = filter(getOriginalDatas(homeBean));
        List<WidgetItemBean> tempList = new ArrayList<>();
        if (filter != null && !filter.isEmpty()) {
            for (T curData : filter) {
                WidgetItemBean bean = getWidgetItemBean(curData);
                tempList.add(bean);
            }
        }
        return tempList;
    }


    /**
     * A known id has its cached operator updated with the new data, while a new id gets a fresh
     * operator that is kept for operate. The row's online, name, switch and icon fields are then
     * copied from the operator.
     */
    private WidgetItemBean updateWidgetBean(T data) {
        String id = generateId(data);
        // With a String argument this calls the private lookup overload below, not the subclass's
        // row builder.
        WidgetItemBean widgetItemBean = getWidgetItemBean(id);
        AbsStatusOperator operator = mStatusOperateMap.get(id);
        if (operator == null) {
            operator = generateStatusOperate(data);
            mStatusOperateMap.put(id, operator);
        } else {
            operator.update(data);
        }
        widgetItemBean.setOnline(operator.isOnline());
        widgetItemBean.setName(operator.getName());
        widgetItemBean.setSwitchOn(operator.getSwitchStatus());
        widgetItemBean.setIconUrl(operator.getIconUrl());
        return widgetItemBean;
    }

    /**
     * A linear search of the cached rows, which makes analysis quadratic in the number of items; a
     * missing id yields a new row that carries only that id.
     */
    private WidgetItemBean getWidgetItemBean(String id) {
        WidgetItemBean widgetItemBean = null;
        for (WidgetItemBean bean : mDataList) {
            if (bean.getId().equals(id)) {
                widgetItemBean = bean;
                break;
            }
        }
        if (widgetItemBean == null) {
            widgetItemBean = new WidgetItemBean();
            widgetItemBean.setId(id);
        }
        return widgetItemBean;
    }

    /**
     * Returns false when analysis has not yet created an operator for the command's id.
     */
    public boolean operate(ShortcutCommandBean bean) {
        AbsStatusOperator operator = mStatusOperateMap.get(bean.getId());
        boolean result;
        if (operator != null) {
            operator.shiftSwitchStatus(bean.getOpenSwitch());
            result = true;
        } else {
            result = false;
            Log.e(TAG, "can not found AbsStatusOperator cache." + this);
        }
        return result;
    }

    /**
     * Returns true only when a matching row's flag actually changes; for example, a row that is
     * already online, given online true, returns false and nothing is written.
     */
    public synchronized boolean updateOnlineStatus(String id, boolean online) {
        boolean result = false;
        for (WidgetItemBean bean : mDataList) {
            if (bean.getId().equals(id)) {
                if (bean.isOnline() != online) {
                    bean.setOnline(online);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public synchronized boolean updateSwitchStatus(String id, boolean isOn) {
        boolean result = false;
        for (WidgetItemBean bean : mDataList) {
            if (bean.getId().equals(id)) {
                if (bean.isSwitchOn() != isOn) {
                    bean.setSwitchOn(isOn);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the live synchronized list rather than a copy, so iterating it needs the list's own
     * lock.
     */
    public List<WidgetItemBean> getDataCache() {
        return mDataList;
    }

    /**
     * A shared filter rule: an item qualifies only when its product's shortcut reports
     * getSwitchDp() above 0.
     */
    static boolean deviceFilter(DeviceBean d) {
        return d.getProductBean().getShortcut().getSwitchDp() > 0;
    }
}
