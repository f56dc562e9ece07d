/*
 * Supplies the widget's tiles: a cached list, a data refresh, a tile's switch command, and online
 * or switch updates for one device.
 */
package com.tuya.smart.luncherwidget.model;

import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;

import java.util.List;

public interface IShortcutModel {
    List<WidgetItemBean> getWidgetItemDataCache();

    void requestData();

    void operate(ShortcutCommandBean commandBean);

    void updateOnlineStatus(String devId, boolean online);

    void updateSwitchStatus(String deviceId, boolean switchStatus);
}
