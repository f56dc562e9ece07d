package stubs.appwidget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Stand-in for the system's widget service on partial updates, which Robolectric's
 * ShadowAppWidgetManager lacks (there the call does nothing). As on Android, the update is merged
 * into the views kept for each widget that had a full update, and the merged views are applied
 * to the widget; a widget with no full update yet ignores it.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerWithPartialUpdate extends ShadowAppWidgetManager {

  @Implementation
  protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
    Map<Integer, Object> widgets = ReflectionHelpers.getField(this, "widgetInfos");
    for (int appWidgetId : appWidgetIds) {
      Object widget = widgets.get(appWidgetId);
      RemoteViews kept = widget == null ? null : ReflectionHelpers.getField(widget, "lastRemoteViews");
      if (kept != null) {
        kept.mergeRemoteViews(views);
        updateAppWidget(appWidgetId, kept);
      }
    }
  }
}
