/*
 * Receives the launcher's widget callbacks and the widget's own broadcasts. On update it saves the
 * widget ids, then either fills the widgets for a logged-in user and asks ShortcutControlExecutor
 * for fresh data, or shows the logged-out layout. UI-update broadcasts choose by an extra which
 * part of each widget to redraw. Grid clicks from online tiles go on to the executor as a click
 * command, and the start-app action opens the app's launch screen.
 */
package com.tuya.smart.luncherwidget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.luncherwidget.service.ShortcutControlExecutor;
import com.tuya.smart.luncherwidget.utils.Constant;
import com.tuya.smart.luncherwidget.utils.WidgetHelper;

import java.util.List;

/**
 * The widget's start: the launcher places, updates and removes it here, and every click and UI
 * update of the widget comes back here as a broadcast.
 */
public class ShortcutControlWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids are stored before anything else, so later UI-update broadcasts find every widget
        // through getWidgetIdList.
        WidgetHelper.saveWidgetIdList(appWidgetIds);
        List<Integer> ids = WidgetHelper.convertCollections(appWidgetIds);
        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            WidgetHelper.initRequestAppWidget(context, ids);
            Intent intent = new Intent();
            intent.putExtra(Constant.WIDGET_OPERATE_KEY, Constant.WIDGET_OPERATE_UPDATE);
            // The executor gets the application context rather than the receiver's short-lived
            // one.
            ShortcutControlExecutor.getInstance(context.getApplicationContext()).onStartIntent(intent);
        } else {
            WidgetHelper.initNoneLoginAppWidget(context, ids);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        WidgetHelper.deleteIds(appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so the platform's update and delete broadcasts still reach onUpdate
        // and onDeleted before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals(action, Constant.WIDGET_ACTION_UI_UPDATE)) {
            // Called before getWidgetIdList, so any ids it restores are part of the redraw below.
            WidgetHelper.tryRecoveryAppWidgetIds(context);
            List<Integer> ids = WidgetHelper.getWidgetIdList();
            String updateType = intent.getStringExtra(Constant.WIDGET_UI_UPDATE_KEY);
            if (TextUtils.equals(updateType, Constant.WIDGET_UI_UPDATE_NAME)) {
                WidgetHelper.updateFamilyName(context, ids);
            } else if (TextUtils.equals(updateType, Constant.WIDGET_UI_UPDATE_TIP)) {
                WidgetHelper.updateTextTip(context, ids);
            } else if (TextUtils.equals(updateType, Constant.WIDGET_UI_UPDATE_GRID)
                    || TextUtils.equals(updateType, Constant.WIDGET_UI_UPDATE_ICON)) {
                // Grid and icon updates both redraw the whole widget; a missing or unknown type
                // redraws nothing.
                WidgetHelper.updateAllAppWidget(context, ids);
            }
        } else if (TextUtils.equals(action, Constant.WIDGET_ACTION_GRID_CLICK)) {
            // An offline tile sends nothing.
            if (intent.getBooleanExtra(Constant.WIDGET_OPERATE_CLICK_ONLINE, false)) {
                Intent operate = new Intent();
                operate.putExtra(Constant.WIDGET_OPERATE_KEY, Constant.WIDGET_OPERATE_CLICK);
                // The tile's JSON command is passed on unchanged, as a string.
                operate.putExtra(Constant.WIDGET_OPERATE_CLICK_DATA, intent.getStringExtra(Constant.WIDGET_OPERATE_CLICK_DATA));
                ShortcutControlExecutor.getInstance(context.getApplicationContext()).onStartIntent(operate);
            }
        } else if (TextUtils.equals(action, Constant.WIDGET_ACTION_START_APP)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // NEW_TASK is needed because the receiver's context is not an activity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }
}
