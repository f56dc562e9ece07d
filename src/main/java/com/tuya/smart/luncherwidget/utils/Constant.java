package com.tuya.smart.luncherwidget.utils;

import unnamed.asz;

public final class Constant {


    private Constant() {
    }

    /**
     * Every action and extra key is prefixed with the package name, so the values differ per app
     * build; they are computed once when the class loads.
     */
    public static final String WIDGET_ACTION_START_APP = asz.b().getPackageName() + ".widget_action_start_app";
    public static final String WIDGET_ACTION_GRID_CLICK = asz.b().getPackageName() + ".widget_action_grid_click";

    public static final String WIDGET_ACTION_UI_UPDATE = asz.b().getPackageName() + ".widget_action_ui_update";
    public static final String WIDGET_UI_UPDATE_KEY = asz.b().getPackageName() + ".widget_action_ui_update_key";
    public static final String WIDGET_UI_UPDATE_ICON = asz.b().getPackageName() + ".widget_action_ui_update_icon";
    public static final String WIDGET_UI_UPDATE_GRID = asz.b().getPackageName() + ".widget_action_ui_update_grid";
    public static final String WIDGET_UI_UPDATE_NAME = asz.b().getPackageName() + ".widget_action_ui_update_name";
    public static final String WIDGET_UI_UPDATE_TIP = asz.b().getPackageName() + ".widget_action_ui_update_tip";





    /**
     * These keys and values are read by ShortcutControlExecutor to choose between refresh and
     * click handling.
     */
    public static final String WIDGET_OPERATE_KEY = asz.b().getPackageName() + ".widget_operate_key";
    public static final String WIDGET_OPERATE_UPDATE = asz.b().getPackageName() + ".widget_operate_update";
    public static final String WIDGET_OPERATE_CLICK = asz.b().getPackageName() + ".widget_operate_click";
    public static final String WIDGET_OPERATE_CLICK_DATA = asz.b().getPackageName() + ".widget_operate_click_data";
    public static final String WIDGET_OPERATE_CLICK_ONLINE = asz.b().getPackageName() + ".widget_operate_click_online";

}
