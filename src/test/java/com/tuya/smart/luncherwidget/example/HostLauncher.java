/*
 * Hosts one widget id, the last placed, in Robolectric's ShadowAppWidgetManager, and reads the
 * title, tip and grid from the view the shadow holds for it. tiles() creates GridWidgetService
 * itself, builds each item from its factory and sets the views on the GridView through a plain
 * adapter, keeping them in mTiles. tap() clicks one of those kept views, so tiles() must run after
 * place and before any tap. settle() drains the executor's worker looper and the main looper so
 * posted work finishes before a check.
 */
package com.tuya.smart.luncherwidget.example;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.tuya.smart.luncherwidget.R;
import com.tuya.smart.luncherwidget.provider.ShortcutControlWidgetProvider;
import com.tuya.smart.luncherwidget.service.GridWidgetService;
import com.tuya.smart.luncherwidget.service.ShortcutControlExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The launcher's part, as Robolectric hosts the widget: it places and removes the widget, binds
 * the grid to GridWidgetService, and taps tiles and the title bar.
 */
public class HostLauncher {
    private final Context mContext;
    private final ShadowAppWidgetManager mWidgets;
    private int mWidgetId;
    private List<View> mTiles = new ArrayList<>();

    public HostLauncher(Context context) {
        mContext = context;
        mWidgets = shadowOf(AppWidgetManager.getInstance(context));
        // Makes updates reapply to the existing widget view instead of building a new one.
        mWidgets.setAlwaysRecreateViewsDuringUpdate(false);
    }

    public int place() {
        // Each call makes a new id and replaces mWidgetId, so earlier ids can't be reached through
        // this object.
        mWidgetId = mWidgets.createWidget(ShortcutControlWidgetProvider.class, R.layout.shortcut_control_widget);
        settle();
        return mWidgetId;
    }

    /**
     * The system forgets the id, then tells the provider.
     */
    public void remove() {
        // Removing the id from the shadow's private map means the system's id list no longer holds
        // it when the provider hears of the deletion.
        Map<Integer, ?> widgets = ReflectionHelpers.getField(mWidgets, "widgetInfos");
        widgets.remove(mWidgetId);
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(mContext, ShortcutControlWidgetProvider.class);
        mContext.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId));
        settle();
    }

    /**
     * Runs the widget's worker thread and the main thread until both are idle.
     */
    public void settle() {
        // A fixed twenty rounds, where each round can run work that one looper posted to the
        // other.
        for (int i = 0; i < 20; i++) {
            // Looked up on every round, because the executor may be created during an earlier
            // round or cleared by a test.
            ShortcutControlExecutor executor = ReflectionHelpers.getStaticField(ShortcutControlExecutor.class, "instance");
            if (executor != null) {
                Object handler = ReflectionHelpers.getField(executor, "mServiceHandler");
                shadowOf(((android.os.Handler) handler).getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits, at most timeoutMillis, for the tiles to show every icon but those expected missing.
     */
    public boolean awaitIcons(int missing, long timeoutMillis) throws InterruptedException {
        // Uses real time, because icons come from real files and a real HTTP server rather than
        // from the loopers.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            settle();
            int loaded = 0;
            for (View tile : tiles()) {
                loaded += hasIcon(tile) ? 1 : 0;
            }
            // The count must match exactly: with three tiles and one missing, this is true only
            // when exactly two show an icon. With the grid hidden, mTiles is empty, so missing 0
            // succeeds at once.
            if (loaded == mTiles.size() - missing) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private View widget() {
        return mWidgets.getViewFor(mWidgetId);
    }

    public String title() {
        return ((TextView) widget().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The tip, or null while the grid shows.
     */
    public String tip() {
        TextView tip = widget().findViewById(R.id.tv_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    /**
     * The grid's tiles, as the launcher's adapter builds them from the service.
     */
    public List<View> tiles() {
        GridView grid = widget().findViewById(R.id.gridview);
        // A fresh list on every call, so earlier tile views are dropped and tap uses the latest
        // set.
        mTiles = new ArrayList<>();
        if (grid.getVisibility() != View.VISIBLE) {
            return mTiles;
        }
        Intent intent = new Intent(mContext, GridWidgetService.class);
        // Builds and creates the service directly and takes its factory, in place of a bound
        // launcher.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(GridWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        // Lets the factory load its data before getCount and getViewAt are read.
        factory.onDataSetChanged();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews item = factory.getViewAt(i);
            // What the launcher's adapter marks on each item, so that its fill-in intent applies.
            ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                    ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
            // Applies the item with grid as parent so the inflated view gets the grid's layout
            // params.
            mTiles.add(item.apply(mContext, grid));
        }
        // The adapter returns the prebuilt views, so performItemClick reaches the same objects
        // that were built above.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mTiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mTiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return mTiles.get(position);
            }
        });
        View root = widget();
        // Measures and lays out the whole widget at 1080 by 720, so the grid lays out and attaches
        // its item views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 720);
        return mTiles;
    }

    public void tap(int position) {
        GridView grid = widget().findViewById(R.id.gridview);
        // Passes the position as the id as well, matching getItemId.
        grid.performItemClick(mTiles.get(position), position, position);
        settle();
    }

    public void tapTitle() {
        widget().findViewById(R.id.ll_switch_panel_content).performClick();
        settle();
    }

    public static String name(View tile) {
        return ((TextView) tile.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * "on", "off" or "offline", from the tile's colour.
     */
    public static String state(View tile) {
        // Expects a ColorDrawable background; any colour other than the on and off colours reads
        // as "offline".
        int color = ((ColorDrawable) tile.getBackground()).getColor();
        Context context = tile.getContext();
        return color == context.getColor(R.color.widget_item_on) ? "on"
                : color == context.getColor(R.color.widget_item_off) ? "off" : "offline";
    }

    /**
     * True once the tile shows a downloaded icon rather than the placeholder.
     */
    public static boolean hasIcon(View tile) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) tile.findViewById(R.id.iv_icon)).getDrawable();
        // Compares the resource the bitmap was made from against the placeholder drawable.
        return shadowOf(icon.getBitmap()).getCreatedFromResId() != R.drawable.widget_icon_placeholder;
    }

    /**
     * What the widget shows: its title, then its tip or its tiles.
     */
    public String describe() {
        // Calls tiles(), so mTiles is replaced as a side effect.
        StringBuilder text = new StringBuilder("title: ").append(title());
        if (tip() != null) {
            return text.append(" | tip: ").append(tip()).toString();
        }
        for (View tile : tiles()) {
            text.append(" | ").append(name(tile)).append(": ").append(state(tile))
                    .append(hasIcon(tile) ? ", icon loaded" : ", icon not loaded");
        }
        return text.toString();
    }
}
