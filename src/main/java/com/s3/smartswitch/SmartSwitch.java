/*
 * Home-screen widget provider that makes the image in each widget instance open
 * widget_shortcut_switch when tapped. onUpdate visits every id it receives, and updateWidget
 * pushes fresh RemoteViews for that id; enable and disable do nothing.
 */
package com.s3.smartswitch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SmartSwitch extends AppWidgetProvider {

	void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		Intent intent = new Intent(context, widget_shortcut_switch.class);
		// The same Intent, request code 0 and flags 0 are used for every instance, so all widgets
		// share one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.smart_switch);
		views.setOnClickPendingIntent(R.id.widget_lock_img, pendingIntent);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Update every widget instance
		for (int widgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, widgetId);
		}
	}
}
