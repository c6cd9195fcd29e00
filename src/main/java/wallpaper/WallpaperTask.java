/*
 * Runs one piece of background work started from a broadcast receiver, then ends that broadcast
 * through its PendingResult. Type 0 redraws the home-screen widgets whose face is due and
 * schedules the next widget tick. Any other type rotates the wallpaper and schedules the next
 * rotation. Both branches call finish in a finally block, so the broadcast is released even when
 * the work throws.
 */
package wallpaper;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.dradetro.bmwwallpapers.BmwWidgetProvider;

import app.widget.watchface.WatchFaceRenderer;

import rotation.WallpaperRotator;

import widget.WidgetRefresher;

public final class WallpaperTask implements Runnable {
    // 0 refreshes the widgets, any other value rotates the wallpaper
    public final int taskType;
    public final Context context;
    /**
     * run finishes this once on every path, whichever branch is taken.
     */
    public final BroadcastReceiver.PendingResult pendingResult;

    public WallpaperTask(Context context, BroadcastReceiver.PendingResult pendingResult, int taskType) {
        this.taskType = taskType;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (taskType) {
            case 0: {
                try {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    try {
                        // Only widgets for which WatchFaceRenderer.isDue returns true are redrawn;
                        // the others wait for a later tick.
                        int[] widgetIds = WidgetRefresher.getWidgetIds(context, appWidgetManager);
                        for (int i = 0; i < widgetIds.length; i++) {
                            int widgetId = widgetIds[i];
                            if (WatchFaceRenderer.isDue(context, widgetId)) {
                                BmwWidgetProvider.updateWidget(context, appWidgetManager, widgetId);
                            }
                        }
                    } finally {
                        // Armed even when fetching ids or updating a widget throws; the exception
                        // is then logged below.
                        WidgetRefresher.scheduleNextTick(context);
                    }
                } catch (Throwable e) {
                    Log.w("BmwWidget", "Tick failed", e);
                } finally {
                    pendingResult.finish();
                }
                return;
            }
            default: {
                try {
                    // A failed rotation is logged and not retried here; the next alarm is still
                    // set in the finally block.
                    WallpaperRotator.rotate(context, false);
                } catch (Throwable e) {
                    Log.w("RotationAlarm", "rotation failed", e);
                } finally {
                    // keepPending false means the alarm path always counts a fresh interval from
                    // now instead of reusing a stored time.
                    WallpaperScheduler.scheduleNext(context, false);
                    pendingResult.finish();
                }
                return;
            }
        }
    }
}
