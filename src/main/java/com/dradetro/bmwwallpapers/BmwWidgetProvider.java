/*
 * Builds and pushes the home screen widget's views: buildViews decodes the widget's stored picture
 * and draws its watch face on it, or shows the placeholder when nothing decodes, and updateWidget
 * hands those views to AppWidgetManager. onUpdate redraws each given id and then arms the next
 * minute tick. A tick broadcast queues a WallpaperTask on the shared single-thread executor, so
 * the work runs off the receiver's thread.
 */
package com.dradetro.bmwwallpapers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.watchface.WatchFaceRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wallpaper.WallpaperTask;

import widget.WidgetRefresher;

/**
 * Home screen widget showing the widget's picture with its watch face drawn on it. The portrait
 * and landscape providers are the same widget in other shapes.
 */
public class BmwWidgetProvider extends AppWidgetProvider {
    /** Broadcast by the minute alarm that WidgetRefresher.scheduleNextTick arms. */
    public static final String ACTION_TICK = "com.example.bmwwallpapers.WIDGET_TICK";
    /**
     * One thread, so the tick tasks run one after another in the order they arrive and never at
     * the same time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * WidgetRefresher gathers widget ids from each of these component names, so a provider left
     * out of this list is never redrawn or ticked.
     */
    public static final List<Class<? extends BmwWidgetProvider>> providers =
            Arrays.asList(BmwWidgetProvider.class, BmwWidgetProviderPortrait.class, BmwWidgetProviderLandscape.class);

    /** The widget's picture with its watch face, or the placeholder while it has no picture. */
    public static RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.toyota_widget);
        // decodeFile yields null when the picture file is missing or is not an image, and that
        // null selects the placeholder branch.
        Bitmap bitmap = BitmapFactory.decodeFile(WidgetRefresher.getPreviewFile(context, appWidgetId).getAbsolutePath());
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.widget_image, WatchFaceRenderer.drawWatchFace(context, appWidgetId, bitmap));
            views.setViewVisibility(R.id.widget_image, View.VISIBLE);
            views.setViewVisibility(R.id.widget_placeholder, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_image, View.GONE);
            views.setViewVisibility(R.id.widget_placeholder, View.VISIBLE);
        }
        return views;
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        manager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, manager, appWidgetId);
        }
        WidgetRefresher.scheduleNextTick(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as updates, to onUpdate;
        // the tick is checked only after that.
        super.onReceive(context, intent);
        if (ACTION_TICK.equals(intent.getAction())) {
            // goAsync's PendingResult is handed to the task, so the broadcast can stay open after
            // onReceive returns while the work runs on the executor.
            executor.execute(new WallpaperTask(context.getApplicationContext(), goAsync(), 0));
        }
    }
}
