/*
 * What the widget shows: the home's title, the no-content tip, a toast, and the grid's tiles.
 */
package com.tuya.smart.luncherwidget.view;

import com.tuya.smart.luncherwidget.bean.WidgetItemBean;

import java.util.List;

public interface IShortcutView {
    void updateTitle(String titleText);

    void updateNoneContentTip();

    void showToastTip(String tipText);

    void updateGridView(List<WidgetItemBean> list);
}
