/*
 * Answers Flutter method-channel calls for the wallpaper screen. When mode is 0, every call goes
 * to ContextCallHandler with the application context. Otherwise the method name picks a case.
 * Permission and device queries reply at once with a map or a boolean. applyDailyWallpaperNow,
 * setWallpaper and configureAutoWallpaper instead wrap the result in a ReplyGuard and hand a task
 * to activity.executeOrReject, so their reply arrives later through that guard.
 */
package wallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dradetro.bmwwallpapers.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Handles method calls coming from Flutter. In mode 0 every call is forwarded to
 * {@link ContextCallHandler}; in any other mode the wallpaper methods are dispatched here.
 */
public final class WallpaperCallHandler implements MethodChannel.MethodCallHandler {

    /**
     * Fixed when the handler is created: 0 sends every call to ContextCallHandler, and any other
     * value enables the switch below.
     */
    public final int mode;
    public final MainActivity activity;

    public WallpaperCallHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (mode == 0) {
            ContextCallHandler.handle(activity.getApplicationContext(), call, result);
            return;
        }
        // A string switch on a null method name would throw a NullPointerException, so a null name
        // is answered with notImplemented before the switch.
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {

            case "rotationAccess": {
                Boolean exact = WallpaperScheduler.canScheduleExactAlarms(activity.getApplicationContext());
                Object powerService = activity.getSystemService(Context.POWER_SERVICE);
                PowerManager pm = powerService instanceof PowerManager ? (PowerManager) powerService : null;
                // battery is true only when this package is exempt from battery optimizations; a
                // missing service, or one that is not a PowerManager, counts as false.
                boolean battery = pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
                result.success(MapsKt.mapOf(new Pair[]{new Pair("exact", exact), new Pair("battery", battery)}));
                break;
            }

            case "requestExactAlarms": {
                // Starts as true, so below Android 12 (S), where no settings screen is opened, the
                // reply is still true; it turns false only if startActivity throws.
                boolean opened = true;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                android.net.Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Throwable ignored) {
                        opened = false;
                    }
                }
                result.success(opened);
                break;
            }

            case "requestBatteryUnrestricted": {
                // true only means startActivity did not throw, not that the user changed any
                // setting.
                boolean opened = true;
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            android.net.Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Throwable ignored) {
                    opened = false;
                }
                result.success(opened);
                break;
            }

            case "deviceProfile": {
                long totalBytes;
                boolean lowRam;
                int memoryClassMb;
                Object activityService = activity.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager am = activityService instanceof ActivityManager ? (ActivityManager) activityService : null;
                // MemoryInfo is created even without an ActivityManager, so totalMemoryBytes then
                // reports its unfilled default, while the other two values fall back to false and
                // 0.
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                if (am != null) am.getMemoryInfo(info);
                totalBytes = info.totalMem;
                lowRam = am != null && am.isLowRamDevice();
                memoryClassMb = am != null ? am.getMemoryClass() : 0;
                result.success(MapsKt.mapOf(new Pair[]{
                        new Pair("totalMemoryBytes", totalBytes),
                        new Pair("isLowRamDevice", lowRam),
                        new Pair("memoryClassMb", memoryClassMb)}));
                break;
            }

            case "applyDailyWallpaperNow": {
                // The guard is built first so that both executeOrReject and the task reply through
                // the same single-use wrapper.
                ReplyGuard reply = new ReplyGuard(activity, result);
                activity.executeOrReject(reply, new ApplyAndReplyTask(2, activity, reply));
                break;
            }

            case "setWallpaper": {
                byte[] bytes = call.argument("bytes");
                String loc = call.argument("target");
                ReplyGuard reply = new ReplyGuard(activity, result);
                // Without bytes nothing is decoded, and the no_bytes error still goes through the
                // guard, so it reaches Flutter on the main thread and only while the activity is
                // running.
                if (bytes == null) {
                    reply.runWhenAttached(new ErrorReplyTask(reply, "no_bytes", "Image bytes were not provided"));
                    break;
                }
                // A missing target defaults to both, the same default configureAutoWallpaper uses.
                if (loc == null) loc = "both";
                activity.executeOrReject(reply, new SetWallpaperTask(activity, bytes, loc, reply));
                break;
            }

            case "configureAutoWallpaper": {
                ReplyGuard reply = new ReplyGuard(activity, result);
                Boolean enabled = call.argument("enabled");
                Integer hour = call.argument("hour");
                String loc = call.argument("target");
                String src = call.argument("source");
                List<String> fav = call.argument("favourites");
                List<String> photos = call.argument("photos");
                List<String> library = call.argument("library");
                Integer interval = call.argument("intervalMinutes");
                // Each missing argument gets a default: disabled, hour 7, target both, source all,
                // an empty list for a missing list, and an interval of 24 * 60 = 1440 minutes. For
                // example, a call with only enabled = true saves hour 7 with a 1440-minute
                // interval.
                boolean en = enabled != null && enabled;
                int h = hour != null ? hour : 7;
                String l = loc != null ? loc : "both";
                String s = src != null ? src : "all";
                Set<String> favSet = CollectionsKt.toSet(fav != null ? fav : CollectionsKt.emptyList());
                Set<String> photoSet = CollectionsKt.toSet(photos != null ? photos : CollectionsKt.emptyList());
                Set<String> librarySet = CollectionsKt.toSet(library != null ? library : CollectionsKt.emptyList());
                int i = interval != null ? interval : 24 * 60;
                activity.executeOrReject(reply, new ConfigureWallpaperTask(activity, en, h, l, s, favSet, photoSet, librarySet, i, reply));
                break;
            }

            default:
                result.notImplemented();
                break;
        }
    }
}
