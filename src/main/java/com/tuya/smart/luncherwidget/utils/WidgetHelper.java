/*
 * Renders the launcher shortcut widget and tracks which widget ids the app has stored. Each render
 * builds a RemoteViews for the shortcut_control_widget layout in one of two states: a tip text
 * with the grid hidden, or a device grid fed by GridWidgetService. Every render also wires the
 * panel click to the provider and records the chosen state through setIsGridLayout on the
 * IconDataManager singleton. Stored ids live in global preferences as one separator-joined string.
 * The recovery and refresh checks compare that stored list with the ids the system reports for
 * ShortcutControlWidgetProvider.
 */
package com.tuya.smart.luncherwidget.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.tuya.smart.luncherwidget.R;
import com.tuya.smart.luncherwidget.provider.ShortcutControlWidgetProvider;
import com.tuya.smart.luncherwidget.service.GridWidgetService;
import com.tuyasmart.stencil.utils.PreferencesGlobalUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WidgetHelper {

    /**
     * Preference key whose value is the stored ids as decimal numbers joined by "S", for example
     * ids 5 and 9 as "5S9", in whatever order the HashSet yields.
     */
    private static final String PREFERENCES_WIDGET_IDS = "preferences_widget_ids";
    private static final String TAG = "WidgetHelper";

    /**
     * Always does a full rebuild, whatever the stored ids are, choosing the tip or the grid by
     * whether IconDataManager data is empty. A null or empty id list does nothing.
     */
    public static void initRequestAppWidget(Context context, List<Integer> appWidgetList) {
        if (appWidgetList != null && appWidgetList.size() != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_control_widget);
            Log.i(TAG, "initRequestAppWidget: " + appWidgetList);
            String title = IconDataManager.getInstance().getWidgetTitle();
            // A null, empty or literal "null" title falls back to the app name. The other render
            // paths repeat the same check.
            if (TextUtils.isEmpty(title) || TextUtils.equals("null", title)){
                title = context.getString(R.string.app_name);
            }
            views.setTextViewText(R.id.tv_title, title);
            setClickStartApp(context, views);
            // With no data, the grid is hidden, the no-device text is shown, and the grid flag is
            // set false before the views are pushed.
            if (IconDataManager.getInstance().getData().isEmpty()) {
                IconDataManager.getInstance().setIsGridLayout(false);
                views.setViewVisibility(R.id.gridview, View.GONE);
                views.setViewVisibility(R.id.tv_tip, View.VISIBLE);
                views.setTextViewText(R.id.tv_tip, context.getString(R.string.widget_no_device));
                AppWidgetManager.getInstance(context).updateAppWidget(convertCollections(appWidgetList), views);
            } else {
                IconDataManager.getInstance().setIsGridLayout(true);
                views.setViewVisibility(R.id.gridview, View.VISIBLE);
                views.setViewVisibility(R.id.tv_tip, View.INVISIBLE);
                Intent serviceIntent = new Intent(context, GridWidgetService.class);
                // Binds the grid to GridWidgetService, which supplies the item views for each
                // widget.
                views.setRemoteAdapter(R.id.gridview, serviceIntent);
                Intent gridIntent = new Intent();
                gridIntent.setAction(Constant.WIDGET_ACTION_GRID_CLICK);
                gridIntent.setClass(context, ShortcutControlWidgetProvider.class);
                // The template targets the provider with the grid-click action, and the collection
                // mechanism merges each item's click into it. It shares request code 0 with the
                // start-app intent, but the two actions differ, so they stay separate
                // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, gridIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setPendingIntentTemplate(R.id.gridview, pendingIntent);
                int[] ids = convertCollections(appWidgetList);
                // Asks each listed widget's grid to reload its items from the adapter's data
                // source.
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(ids, R.id.gridview);
                // A full update replaces each widget's whole view, so everything the grid needs is
                // set above first.
                AppWidgetManager.getInstance(context).updateAppWidget(ids, views);
            }
        }
    }

    /**
     * This updates only the title and the start-app click, as a partial update: the grid or tip
     * on screen keeps its visibility, adapter and click template.
     */
    public static void updateFamilyName(Context context, List<Integer> idList) {
        if (idList == null || idList.size() == 0){
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_control_widget);
        String title = IconDataManager.getInstance().getWidgetTitle();
        if (TextUtils.isEmpty(title)||TextUtils.equals("null",title)){
            title = context.getString(R.string.app_name);
        }
        views.setTextViewText(R.id.tv_title, title);
        setClickStartApp(context, views);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(convertCollections(idList), views);
    }

    /**
     * Forces the tip state without checking whether IconDataManager has data. The tip text comes
     * from IconDataManager, not from a fixed resource string.
     */
    public static void updateTextTip(Context context, List<Integer> idList){

        if (idList != null && idList.size() != 0 ) {
            IconDataManager.getInstance().setIsGridLayout(false);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_control_widget);
            views.setViewVisibility(R.id.gridview, View.GONE);
            views.setViewVisibility(R.id.tv_tip, View.VISIBLE);
            String title = IconDataManager.getInstance().getWidgetTitle();
            if (TextUtils.isEmpty(title)||TextUtils.equals("null",title)){
                title = context.getString(R.string.app_name);
            }
            views.setTextViewText(R.id.tv_title, title);
            views.setTextViewText(R.id.tv_tip, IconDataManager.getInstance().getWidgetTip());
            setClickStartApp(context, views);
            AppWidgetManager.getInstance(context).updateAppWidget(convertCollections(idList), views);
        }
    }

    /**
     * Same states as initRequestAppWidget, except that with data present and no layout refresh
     * needed, only the grid items are reloaded. In that case the views built here are never sent,
     * so the title on screen is left as it was.
     */
    public static void updateAllAppWidget(Context context, List<Integer> appWidgetList) {


            if (appWidgetList != null && appWidgetList.size() != 0) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_control_widget);
                if (IconDataManager.getInstance().getData().isEmpty()) {
                    IconDataManager.getInstance().setIsGridLayout(false);
                    views.setViewVisibility(R.id.gridview, View.GONE);
                    views.setViewVisibility(R.id.tv_tip, View.VISIBLE);
                    String title = IconDataManager.getInstance().getWidgetTitle();
                    if (TextUtils.isEmpty(title)||TextUtils.equals("null",title)){
                        title = context.getString(R.string.app_name);
                    }
                    views.setTextViewText(R.id.tv_title, title);
                    views.setTextViewText(R.id.tv_tip,  context.getString(R.string.widget_no_device));
                    setClickStartApp(context, views);
                    AppWidgetManager.getInstance(context).updateAppWidget(convertCollections(appWidgetList), views);
                } else {
                    // needRefreshLayout only reads the stored ids and never saves them, so the
                    // result keeps depending on whatever the caller stores afterwards.
                    if (!needRefreshLayout(context)) {
                        Log.i(TAG, "updateAllAppWidget: notify data");
                        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(convertCollections(appWidgetList), R.id.gridview);
                    } else {
                        Log.i(TAG, "updateAllAppWidget: init grid view");
                        IconDataManager.getInstance().setIsGridLayout(true);
                        views.setViewVisibility(R.id.gridview, View.VISIBLE);
                        views.setViewVisibility(R.id.tv_tip, View.INVISIBLE);
                        String title = IconDataManager.getInstance().getWidgetTitle();
                        if (TextUtils.isEmpty(title)||TextUtils.equals("null",title)){
                            title = context.getString(R.string.app_name);
                        }
                        views.setTextViewText(R.id.tv_title, title);
                        Intent serviceIntent = new Intent(context, GridWidgetService.class);
                        views.setRemoteAdapter(R.id.gridview, serviceIntent);
                        setClickStartApp(context, views);
                        Intent gridIntent = new Intent();
                        gridIntent.setAction(Constant.WIDGET_ACTION_GRID_CLICK);
                        gridIntent.setClass(context, ShortcutControlWidgetProvider.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, gridIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setPendingIntentTemplate(R.id.gridview, pendingIntent);
                        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(convertCollections(appWidgetList), R.id.gridview);
                        // The ids are converted twice, once for the notify call and once for the
                        // update call. Both arrays hold the same values.
                        AppWidgetManager.getInstance(context).updateAppWidget(convertCollections(appWidgetList), views);
                    }
                }
            }
    }

    /**
     * 尝试恢复widget id：系统中的widget id与已保存的不一致时，重新保存系统中的id并返回，否则返回null
     */
    public static int[] tryRecoveryAppWidgetIds(Context context) {
        // The ids the system currently has bound to this provider; this is the reference set the
        // stored list is checked against.
        int[] systemIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ShortcutControlWidgetProvider.class));
        List<Integer> list = getWidgetIdList();
        int size;
        if (systemIds.length < list.size()) {
            size = systemIds.length;
        } else {
            size = list.size();
        }
        int notStoredCount = 0;
        // Only the first min(system, stored) positions are compared, so a longer list never
        // indexes past the shorter one. The loop counts the system ids that are not stored, in
        // any order: stored [3, 7] against system [4, 6] counts 2.
        for (int i = 0; i < size; i++) {
            notStoredCount += list.contains(systemIds[i]) ? 0 : 1;
        }
        // Any difference in count, or a system id that is not stored, makes the system ids
        // replace the stored list. Example: stored [5, 9] and system [5, 9, 12] differ in count,
        // so [5, 9, 12] is saved and returned.
        if (notStoredCount != 0 || list.size() != systemIds.length) {
            // The stored list is cleared first because saveWidgetIdList merges with what is
            // already stored. Without the clear, stale stored ids such as 3 and 7 would survive
            // next to system ids 4 and 6.
            removeAllWidgetIds();
            saveWidgetIdList(systemIds);
            return systemIds;
        }
        // Null means the stored list already matches the system, so callers must treat null as
        // "nothing changed" rather than as an empty id set.
        return null;
    }

    /**
     * Returns true when the widgets need a full rebuild rather than a data reload only.
     */
    private static boolean needRefreshLayout(Context context) {
        int[] systemIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ShortcutControlWidgetProvider.class));
        List<Integer> list = getWidgetIdList();

        boolean isChanged = true;

        // A count mismatch keeps isChanged true without comparing elements. When the counts match,
        // a system id that is not stored or a layout change reported by IconDataManager still
        // forces a full rebuild.
        if (systemIds.length == list.size()) {
            int notStoredCount = 0;
            // The index also reads systemIds, which cannot overrun here because this branch runs
            // only when both lengths are equal.
            for (int i = 0; i < list.size(); i++) {
                notStoredCount += list.contains(systemIds[i]) ? 0 : 1;
            }

            isChanged = notStoredCount != 0 || IconDataManager.getInstance().isLayoutChanged();
        }

        return isChanged;
    }

    /**
     * Shows the tip state with the app name as title and the not-registered text, regardless of
     * any device data.
     */
    public static void initNoneLoginAppWidget(Context context, List<Integer> appWidgetList) {
        displayAppWidgetTipUI(context, appWidgetList, context.getString(R.string.app_name), context.getString(R.string.widgt_not_regist));
    }

    /**
     * Shared tip renderer that does nothing for a null or empty id list. A null, empty or literal
     * "null" title is replaced by the app name, and the grid flag is set false.
     */
    private static void displayAppWidgetTipUI(Context context, List<Integer> appWidgetList, String titleName, String widgetTip) {
        if (appWidgetList != null && appWidgetList.size() != 0) {
            if (TextUtils.isEmpty(titleName)||TextUtils.equals("null",titleName)){
                titleName = context.getString(R.string.app_name);
            }

            IconDataManager.getInstance().setIsGridLayout(false);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_control_widget);
            views.setTextViewText(R.id.tv_title, titleName);
            views.setViewVisibility(R.id.gridview, View.GONE);
            views.setViewVisibility(R.id.tv_tip, View.VISIBLE);
            views.setTextViewText(R.id.tv_tip, widgetTip);
            setClickStartApp(context, views);
            AppWidgetManager.getInstance(context).updateAppWidget(convertCollections(appWidgetList), views);
        }
    }

    /**
     * Makes a click on the panel content broadcast the start-app action to the provider. Every
     * render path calls this, because a full updateAppWidget replaces the previous views along
     * with their click bindings.
     */
    private static void setClickStartApp(Context context, RemoteViews views) {
        Intent btIntent = new Intent().setAction(Constant.WIDGET_ACTION_START_APP);
        btIntent.setClass(context, ShortcutControlWidgetProvider.class);
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, 0, btIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_switch_panel_content, btPendingIntent);
    }

    /**
     * Stores the union of the already stored ids and the given ones, dropping duplicates. For
     * example, stored "5S9" plus [9, 12] becomes the set {5, 9, 12}, written as e.g. "5S9S12". A
     * null array writes nothing, while an empty array rewrites the current set unchanged.
     */
    public static void saveWidgetIdList(int[] widgetIds) {
        if (widgetIds != null) {
            HashSet<Integer> idsSet = new HashSet<>(getWidgetIdList());
            idsSet.addAll(convertCollections(widgetIds));
            StringBuilder stringBuilder = new StringBuilder();
            for (Integer id : idsSet) {
                stringBuilder.append(id).append("S");
            }
            // Trims the trailing separator, so "5S9S" becomes "5S9". An empty set skips the trim
            // and stores an empty string.
            if (stringBuilder.length()!=0){
                stringBuilder.delete(stringBuilder.lastIndexOf("S"), stringBuilder.length());
            }

            Log.i(TAG, "saveWidgetIdList: stringBuilder = " + stringBuilder.toString());
            PreferencesGlobalUtil.set(PREFERENCES_WIDGET_IDS, stringBuilder.toString());
        }
    }

    /**
     * Stores the stored ids minus the given ones. Removing every id writes an empty string, which
     * getWidgetIdList reads back as an empty list. A null array leaves storage untouched.
     */
    public static void deleteIds(int[] appWidgetIds) {
        if (appWidgetIds != null) {
            HashSet<Integer> idsSet = new HashSet<>(getWidgetIdList());
            idsSet.removeAll(convertCollections(appWidgetIds));
            StringBuilder stringBuilder = new StringBuilder();
            for (Integer id : idsSet) {
                stringBuilder.append(id).append("S");
            }

            if (stringBuilder.length()!=0){
                stringBuilder.delete(stringBuilder.lastIndexOf("S"), stringBuilder.length());
            }
            Log.i(TAG, "deleteIds: stringBuilder = " + stringBuilder.toString());

            PreferencesGlobalUtil.set(PREFERENCES_WIDGET_IDS, stringBuilder.toString());
        }
    }

    public static void removeAllWidgetIds() {
        // Deletes the key outright, so the next getWidgetIdList returns an empty list.
        PreferencesGlobalUtil.remove(PREFERENCES_WIDGET_IDS);
    }

    /**
     * Parses the stored string back into ids, returning a new list on every call. Empty segments
     * are skipped, and segments that are not integers are logged and skipped, so "5SxS9" gives [5,
     * 9]. A missing or empty value gives an empty list.
     */
    public static List<Integer> getWidgetIdList() {
        List<Integer> widgetIds = new ArrayList<>();
        String idString = PreferencesGlobalUtil.getString(PREFERENCES_WIDGET_IDS);
        if (!TextUtils.isEmpty(idString)) {
            String[] idArrays = idString.split("S");
            for (String id : idArrays) {
                try {
                    if (!TextUtils.isEmpty(id)) {
                        widgetIds.add(Integer.valueOf(id));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return widgetIds;
    }

    /**
     * Boxes each element in order. A null or empty array gives a new empty list.
     */
    public static List<Integer> convertCollections(int[] ids) {
        List<Integer> integerArrayList;
        if (ids == null || ids.length == 0) {
            integerArrayList = new ArrayList<>();
        } else {
            integerArrayList = new ArrayList<>(ids.length);
            for (int i = 0; i < ids.length; i++) {
                integerArrayList.add(ids[i]);
            }
        }
        return integerArrayList;
    }

    /**
     * Unboxes in order. A null or empty list gives a zero-length array, which the AppWidgetManager
     * calls above then receive as no ids.
     */
    public static int[] convertCollections(List<Integer> ids) {
        int[] idArray;
        if (ids == null || ids.size() == 0) {
            idArray = new int[0];
        } else {
            idArray = new int[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                // A null element becomes 0 instead of throwing during unboxing.
                idArray[i] = ids.get(i) == null ? 0 : ids.get(i);
            }
        }
        return idArray;
    }


}
