/*
 * Holds the intent action names and the extra keys and values shared by the executor, the icon
 * manager and the widget provider. Each value is the app's package name read from AppContext,
 * followed by a suffix. For example, package "com.example.app" gives
 * "com.example.app.widget_operate_key". This makes the strings unique per app.
 */
package com.tuya.smart.luncherwidget.utils;

import com.tuyasmart.stencil.app.AppContext;

public final class Constant {


    private Constant() {
    }

    /**
     * These values are computed when the class is first loaded, so AppContext.get() must already
     * return a context by then.
     */
    public static final String WIDGET_ACTION_START_APP = AppContext.get().getPackageName() + ".widget_action_start_app";
    public static final String WIDGET_ACTION_GRID_CLICK = AppContext.get().getPackageName() + ".widget_action_grid_click";

    public static final String WIDGET_ACTION_UI_UPDATE = AppContext.get().getPackageName() + ".widget_action_ui_update";
    /**
     * The extra key for the UI update broadcast; its value is one of the ICON, GRID, NAME or TIP
     * strings below.
     */
    public static final String WIDGET_UI_UPDATE_KEY = AppContext.get().getPackageName() + ".widget_action_ui_update_key";
    public static final String WIDGET_UI_UPDATE_ICON = AppContext.get().getPackageName() + ".widget_action_ui_update_icon";
    public static final String WIDGET_UI_UPDATE_GRID = AppContext.get().getPackageName() + ".widget_action_ui_update_grid";
    public static final String WIDGET_UI_UPDATE_NAME = AppContext.get().getPackageName() + ".widget_action_ui_update_name";
    public static final String WIDGET_UI_UPDATE_TIP = AppContext.get().getPackageName() + ".widget_action_ui_update_tip";





    /**
     * The key carries OPERATE_UPDATE or OPERATE_CLICK; for a click, CLICK_DATA carries the JSON of
     * a ShortcutCommandBean.
     */
    public static final String WIDGET_OPERATE_KEY = AppContext.get().getPackageName() + ".widget_operate_key";
    public static final String WIDGET_OPERATE_UPDATE = AppContext.get().getPackageName() + ".widget_operate_update";
    public static final String WIDGET_OPERATE_CLICK = AppContext.get().getPackageName() + ".widget_operate_click";
    public static final String WIDGET_OPERATE_CLICK_DATA = AppContext.get().getPackageName() + ".widget_operate_click_data";
    public static final String WIDGET_OPERATE_CLICK_ONLINE = AppContext.get().getPackageName() + ".widget_operate_click_online";

}
