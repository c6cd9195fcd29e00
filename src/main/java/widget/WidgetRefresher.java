package widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.widget.watchface.WatchFaceRenderer;

import com.dradetro.bmwwallpapers.BmwWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wallpaper.WallpaperScheduler;

/** Redraws the placed widgets and their previews, and arms the minute tick of the watch faces. */
public final class WidgetRefresher {
    private WidgetRefresher() {
    }

    /** The widget's picture, beside the face config that WatchFaceRenderer reads; id -1 is the pin preview. */
    public static File getPreviewFile(Context context, int appWidgetId) {
        return new File(context.getFilesDir().getParentFile(), "files/widget_bitmaps/" + appWidgetId + ".png");
    }

    /** The ids of the widgets placed from all providers. */
    public static int[] getWidgetIds(Context context, AppWidgetManager manager) {
        List<Integer> ids = new ArrayList<>();
        for (Class<?> provider : BmwWidgetProvider.providers) {
            for (int id : manager.getAppWidgetIds(new ComponentName(context, provider))) {
                ids.add(id);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int id : getWidgetIds(context, manager)) {
            BmwWidgetProvider.updateWidget(context, manager, id);
        }
        scheduleNextTick(context);
    }

    /** From API 35 the launcher's widget picker shows the pin preview of each provider. */
    public static void refreshWidgetPreviews(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || !getPreviewFile(context, -1).exists()) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : BmwWidgetProvider.providers) {
            manager.setWidgetPreview(new ComponentName(context, provider),
                    AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN, BmwWidgetProvider.buildViews(context, -1));
        }
    }

    /** Arms the tick at the start of the next minute while a placed widget shows a custom face. */
    public static void scheduleNextTick(Context context) {
        AlarmManager alarmManager = WallpaperScheduler.getAlarmManager(context);
        if (alarmManager == null) {
            return;
        }
        boolean due = false;
        for (int id : getWidgetIds(context, AppWidgetManager.getInstance(context))) {
            due |= WatchFaceRenderer.isDue(context, id);
        }
        if (!due) {
            return;
        }
        long nextMinute = (System.currentTimeMillis() / 60000L + 1) * 60000L;
        Intent intent = new Intent(context.getApplicationContext(), BmwWidgetProvider.class).setAction(BmwWidgetProvider.ACTION_TICK);
        PendingIntent tick = PendingIntent.getBroadcast(context.getApplicationContext(), 4402, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (WallpaperScheduler.canScheduleExactAlarms(context)) {
            alarmManager.setExact(AlarmManager.RTC, nextMinute, tick);
        } else {
            alarmManager.set(AlarmManager.RTC, nextMinute, tick);
        }
    }

    public static void refresh(Context context) {
        refreshWidgets(context);
    }
}
