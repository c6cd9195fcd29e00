/*
 * Launches MainActivity and sends method calls on the wallpaper channel as the Dart side would.
 * Each test checks the reply and the effect on the system: wallpapers, alarms, looper work,
 * preferences and started activities. A reply that arrives off the main thread is recorded as
 * such, so matching an exact expected value also shows it came on the main thread. The last test
 * destroys the activity and allows a later call only no reply or a "detached" error.
 */
package wallpaper;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import cache.AssetCache;
import com.dradetro.bmwwallpapers.MainActivity;
import com.dradetro.bmwwallpapers.RotationAlarmReceiver;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.InputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChannelTest {
    /**
     * These are the top-left colours of the blue.png, red.png and grey.png assets.
     */
    static final int BLUE = 0xFF1C69D4, RED = 0xFFC81E2D, GREY = 0xFF5A5A60;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    Context ctx;
    SharedPreferences prefs;

    @Before
    public void launch() {
        // Cleared so that no cached wallpaper file list carries over from an earlier test.
        AssetCache.wallpaperFiles = null;
        // setup() takes the activity through create, start and resume before any call is sent.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ctx = activity.getApplicationContext();
        prefs = ctx.getSharedPreferences("auto_wallpaper", 0);
    }

    /** Sends a call as the Dart side does and runs the main looper until it is answered; all replies. */
    List<Object> send(String method, Object args) throws Exception {
        List<Object> replies = new CopyOnWriteArrayList<>();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.example.bmwwallpapers/wallpaper",
                new MethodCall(method, args), new MethodChannel.Result() {
                    public void success(Object r) { add(r); }
                    public void error(String code, String message, Object details) { add("error " + code); }
                    public void notImplemented() { add("notImplemented"); }
                    // Looper.myLooper() is the replying thread's looper, so a reply from another
                    // thread is stored as a marker that fails any exact comparison.
                    void add(Object r) { replies.add(Looper.myLooper() == Looper.getMainLooper() ? r : "off main thread"); }
                });
        // Waits about 3 seconds at most for the first reply, running the main looper each round so
        // that replies posted there arrive.
        for (int i = 0; i < 300 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets a second, unexpected reply land, so that call can count the replies.
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    Object call(String method, Object args) throws Exception {
        List<Object> replies = send(method, args);
        assertEquals("one reply to " + method, 1, replies.size());
        return replies.get(0);
    }

    byte[] asset(String name) throws Exception {
        try (InputStream in = ctx.getAssets().open("flutter_assets/assets/wallpapers/" + name)) {
            return in.readAllBytes();
        }
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Keys and values alternate, so an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    int pixel(int which) {
        return shadowOf(WallpaperManager.getInstance(ctx)).getBitmap(which).getPixel(0, 0);
    }

    /** Delay of the next task on the main looper (the pending daily work), or null when none. */
    static Long pendingWorkDelay() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        return next.isZero() ? null : next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void queriesAnswerFromTheSystemAndUnknownMethodsAreNotImplemented() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
        // Both flags are set true in the shadows first, so true answers show they come from the
        // system queries.
        assertEquals(args("exact", true, "battery", true), call("rotationAccess", null));

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 3L << 30;
        shadowOf(am).setMemoryInfo(info);
        shadowOf(am).setIsLowRamDevice(true);
        shadowOf(am).setMemoryClass(192);
        // 3L << 30 is 3 GiB as a Long and 192 an Integer, so the reply map must use these boxed
        // types for equals to pass.
        assertEquals(args("totalMemoryBytes", 3L << 30, "isLowRamDevice", true, "memoryClassMb", 192), call("deviceProfile", null));

        // An unknown method name answers notImplemented rather than an error.
        assertEquals("notImplemented", call("shuffle", null));
    }

    @Test
    public void settingsRequestsOpenTheirScreens() throws Exception {
        for (String[] screen : new String[][] {{"requestExactAlarms", Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM},
                {"requestBatteryUnrestricted", Settings.ACTION_APPLICATION_DETAILS_SETTINGS}}) {
            // Each request answers true and starts the matching settings screen with this
            // package's URI.
            assertEquals(true, call(screen[0], null));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen[1], started.getAction());
            assertEquals("package:" + ctx.getPackageName(), started.getDataString());
        }
    }

    @Test
    public void setWallpaperSetsHomeLockOrBoth() throws Exception {
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        assertEquals(true, call("setWallpaper", args("bytes", asset("blue.png"), "target", "home")));
        assertEquals(BLUE, pixel(FLAG_SYSTEM));
        assertNull(shadowOf(wm).getBitmap(FLAG_LOCK));

        assertEquals(true, call("setWallpaper", args("bytes", asset("red.png"), "target", "lock")));
        assertEquals(RED, pixel(FLAG_LOCK));
        assertEquals(BLUE, pixel(FLAG_SYSTEM));

        // With no target, both the home and the lock wallpaper are set.
        assertEquals(true, call("setWallpaper", args("bytes", asset("grey.png"))));
        assertEquals(GREY, pixel(FLAG_SYSTEM));
        assertEquals(GREY, pixel(FLAG_LOCK));
    }

    @Test
    public void configureAutoWallpaperArmsAlarmOrDailyWorkAndDisablingCancelsBoth() throws Exception {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The lower bound is taken before the call and the upper bound after it, since the alarm
        // is 30 minutes from when the call is handled.
        long before = System.currentTimeMillis() + 30 * 60_000L;
        assertEquals(true, call("configureAutoWallpaper", args("enabled", true, "hour", 9, "target", "lock", "source", "favourites",
                "favourites", List.of("assets/wallpapers/red.png"), "intervalMinutes", 30)));
        assertTrue(prefs.getBoolean("enabled", false));
        assertEquals(30, prefs.getInt("intervalMinutes", 0));
        assertEquals("lock favourites", prefs.getString("target", null) + " " + prefs.getString("source", null));
        assertEquals(Set.of("assets/wallpapers/red.png"), prefs.getStringSet("favourites", null));
        // peekNextScheduledAlarm leaves the alarm in place, so the empty alarm list at the end
        // shows that disabling cancelled it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before && alarm.triggerAtTime <= System.currentTimeMillis() + 30 * 60_000L);
        assertEquals(RotationAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNull(pendingWorkDelay());

        // The hour is two ahead of now, so its next hour:00 is 1 to 2 hours away.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        assertEquals(true, call("configureAutoWallpaper", args("enabled", true, "hour", hour, "intervalMinutes", 1440)));
        long delay = pendingWorkDelay(); // the next hour:00, 1 to 2 hours away
        assertTrue(delay > 60 * 60_000L && delay <= 120 * 60_000L);
        assertEquals(hour, prefs.getInt("hour", -1));

        // Only "enabled" is sent, and that clears both the queued work and the alarm.
        assertEquals(true, call("configureAutoWallpaper", args("enabled", false)));
        assertFalse(prefs.getBoolean("enabled", true));
        assertNull(pendingWorkDelay());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void applyDailyWallpaperNowSetsTheNextWallpaperAndStepsOn() throws Exception {
        // With step 4 stored the next wallpaper is red, and it goes to both screens since no
        // target is stored.
        prefs.edit().putLong("step", 4).commit();
        assertEquals(true, call("applyDailyWallpaperNow", null));
        assertEquals(RED, pixel(FLAG_SYSTEM));
        assertEquals(RED, pixel(FLAG_LOCK));
        assertEquals(5, prefs.getLong("step", 0));
    }

    @Test
    public void badCallsAnswerErrorsAndNothingAnswersAfterTheEngineIsGone() throws Exception {
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // undecodable bytes give null, as on a device
        // A call without bytes answers no_bytes, and undecodable bytes answer decode_failed.
        // Neither sets a wallpaper.
        assertEquals("error no_bytes", call("setWallpaper", args("target", "home")));
        assertEquals("error decode_failed", call("setWallpaper", args("bytes", "no image".getBytes())));
        assertNull(shadowOf(wm).getBitmap(FLAG_SYSTEM));

        // Takes the activity through pause, stop and destroy before the next call.
        controller.pause().stop().destroy();
        // Uses send rather than call, since no reply at all is allowed here.
        List<Object> replies = send("setWallpaper", args("bytes", asset("blue.png")));
        assertTrue(replies.toString(), replies.isEmpty() || replies.equals(List.of("error detached")));
        assertNull(shadowOf(wm).getBitmap(FLAG_SYSTEM));
    }
}
