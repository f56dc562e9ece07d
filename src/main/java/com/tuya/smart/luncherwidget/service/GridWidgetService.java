/*
 * Feeds the widget's grid through a RemoteViews factory that copies the tile list from
 * IconDataManager on each data-set change and builds one tile per entry. Each tile's fill-in
 * intent carries a JSON ShortcutCommandBean that asks for the opposite switch state, plus the
 * tile's online flag; ShortcutControlWidgetProvider reads both on the grid-click broadcast.
 */
package com.tuya.smart.luncherwidget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.luncherwidget.R;
import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.utils.Constant;
import com.tuya.smart.luncherwidget.utils.IconDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of the widget's grid, one for each item of IconDataManager.
 */
public class GridWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets a new factory holding the application context.
        return new GridRemoteViewsFactory(getApplicationContext());
    }

    private static class GridRemoteViewsFactory implements RemoteViewsFactory {
        private final Context mContext;
        private final List<WidgetItemBean> mItems = new ArrayList<>();

        GridRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // The list is cleared and refilled so it matches IconDataManager's data as of this
            // call; getCount and getViewAt read only this copy.
            mItems.clear();
            mItems.addAll(IconDataManager.getInstance().getData());
        }

        @Override
        public void onDestroy() {
            mItems.clear();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * A tile shows its name and icon on a colour for on, off or offline; a tap switches it to
         * the other state.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            // position runs from 0 to getCount() minus one, the size of the snapshot.
            WidgetItemBean item = mItems.get(position);
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_grid_item);
            views.setTextViewText(R.id.tv_name, item.getName());
            // When getBitmap gives null the tile shows the placeholder drawable instead.
            Bitmap icon = IconDataManager.getInstance().getBitmap(item.getId(), item.getIconUrl());
            if (icon != null) {
                views.setImageViewBitmap(R.id.iv_icon, icon);
            } else {
                views.setImageViewResource(R.id.iv_icon, R.drawable.widget_icon_placeholder);
            }
            // Offline comes first: an offline tile gets the offline colour even if on; an online
            // tile gets the on or the off colour.
            int color = !item.isOnline() ? R.color.widget_item_offline
                    : item.isSwitchOn() ? R.color.widget_item_on : R.color.widget_item_off;
            views.setInt(R.id.ll_item, "setBackgroundColor", mContext.getColor(color));

            ShortcutCommandBean command = new ShortcutCommandBean();
            command.setId(item.getId());
            // A tile that is on sends openSwitch false, and a tile that is off sends true.
            command.setOpenSwitch(!item.isSwitchOn());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(Constant.WIDGET_OPERATE_CLICK_DATA, JSONObject.toJSONString(command));
            // The provider forwards the click only when this flag is true.
            fillInIntent.putExtra(Constant.WIDGET_OPERATE_CLICK_ONLINE, item.isOnline());
            views.setOnClickFillInIntent(R.id.ll_item, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // null lets the launcher show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and hasStableIds is false, so tiles are not matched by id across
            // data changes.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
