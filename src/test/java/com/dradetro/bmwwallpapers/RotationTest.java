/*
 * Drives wallpaper rotation through the alarm and boot broadcasts and through the daily work
 * queued on the main looper. Each case checks the wallpaper set, the "step" counter in the
 * "auto_wallpaper" preferences and what is scheduled next. Every test saves its settings through
 * WallpaperScheduler first, which arms the first run, so the tests read that run back instead of
 * building it. A 30-minute interval is shown arming an alarm for RotationAlarmReceiver, and 1440
 * minutes queues main-looper work for the configured hour.
 */
package com.dradetro.bmwwallpapers;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import cache.AssetCache;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import wallpaper.WallpaperScheduler;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    static final int BLUE = 0xFF1C69D4;
    static final long MINUTE = 60_000L;
    Context ctx;
    SharedPreferences prefs;
    AlarmManager am;
    /**
     * The hour is two ahead of now, so its next hour:00 is 1 to 2 hours away. At 10:20 the hour is
     * 12, and 12:00 is 100 minutes off.
     */
    int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;

    @Before
    public void setUp() {
        // Cleared so that no cached wallpaper file list carries over from an earlier test.
        AssetCache.wallpaperFiles = null;
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("auto_wallpaper", 0);
        am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    void save(boolean enabled, String source, Set<String> photos, int intervalMinutes) {
        // Every save targets the home screen at the hour held above.
        WallpaperScheduler.saveSettings(ctx, enabled, hour, "home", source, Set.of(), photos, Set.of(), intervalMinutes);
    }

    /** Sends the broadcast as Android does and runs the main looper until the receiver has finished it. */
    void broadcast(Intent intent) throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        // An ordered broadcast's final receiver runs only after the receivers before it have
        // finished, so setting the flag there marks the broadcast as done.
        ctx.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { finished.set(true); }
        }, null, 0, null, null);
        // The loop allows up to 300 rounds of 10 ms, about 3 seconds. Idling runs what was posted
        // to the main looper, and the sleep gives other threads time.
        for (int i = 0; i < 300 && !finished.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("broadcast finished", finished.get());
    }

    Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(ctx)).getBitmap(which);
    }

    /** Delay of the next task on the main looper (the pending daily work), or null when none. */
    static Long pendingWorkDelay() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // A zero Duration means nothing is queued. Otherwise the absolute uptime is turned into a
        // delay from now.
        return next.isZero() ? null : next.toMillis() - SystemClock.uptimeMillis();
    }

    static void runWork(long delay) {
        // idleFor moves the looper clock forward by delay and runs each task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
    }

    /** The next run is queued at the next hour:00 by the wall clock: 1 to 2 hours away. */
    void assertNextRunAtHour() {
        long delay = pendingWorkDelay();
        // The delay equals 120 minutes when now falls exactly on the hour, hence the inclusive
        // upper bound.
        assertTrue(delay > 60 * MINUTE && delay <= 120 * MINUTE);
    }

    @Test
    public void alarmRotatesStepsOnAndArmsTheNextAlarmAFullIntervalFromNow() throws Exception {
        save(true, "all", Set.of(), 30);
        // The alarm armed by save is read back as its intent and delivered by hand.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        long from = System.currentTimeMillis();
        broadcast(alarm);
        assertEquals(BLUE, wallpaper(FLAG_SYSTEM).getPixel(0, 0));
        assertNull(wallpaper(FLAG_LOCK));
        assertEquals(1, prefs.getLong("step", 0));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        // The bounds are taken before and after the broadcast, since the next alarm counts a full
        // interval from when this alarm is handled.
        assertTrue(next.triggerAtTime >= from + 30 * MINUTE && next.triggerAtTime <= System.currentTimeMillis() + 30 * MINUTE);
        assertEquals(RotationAlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmWhileDisabledDoesNothing() throws Exception {
        save(false, "all", Set.of(), 30);
        broadcast(new Intent(ctx, RotationAlarmReceiver.class));
        assertNull(wallpaper(FLAG_SYSTEM));
        assertEquals(0, prefs.getLong("step", 0));
        // No alarm is left after either the disabled save or the alarm.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyWorkRotatesAndQueuesTheNextRun() {
        save(true, "all", Set.of(), 1440);
        // pendingWorkDelay is the wait until the configured hour, so running the looper that far
        // executes the daily work.
        runWork(pendingWorkDelay());
        assertEquals(BLUE, wallpaper(FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(1, prefs.getLong("step", 0));
        assertNextRunAtHour();
    }

    @Test
    public void failingDailyRotationRetriesEvery15MinutesMoreThenQueuesTheNextRun() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // undecodable bytes give null, as on a device
        File photo = new File(ctx.getFilesDir(), "broken.jpg");
        Files.write(photo.toPath(), "no image".getBytes());
        // A photo source holding only undecodable bytes makes each rotation attempt fail.
        save(true, "myPhotos", Set.of(photo.getAbsolutePath()), 1440);
        runWork(pendingWorkDelay());
        for (int attempt = 1; attempt <= 3; attempt++) {
            // Each retry waits 15 minutes longer than the one before: 15, 30, then 45. After that
            // the normal run at the hour is queued.
            assertEquals(attempt * 15 * MINUTE, (long) pendingWorkDelay());
            runWork(attempt * 15 * MINUTE);
        }
        assertNextRunAtHour();
        assertNull(wallpaper(FLAG_SYSTEM));
        // step stays put when no wallpaper could be set.
        assertEquals(0, prefs.getLong("step", 0));
    }

    @Test
    public void dailyWorkWhileDisabledEndsWithoutNextRun() {
        save(true, "all", Set.of(), 1440);
        // Disabling straight in the preferences after the work is queued shows that the work
        // checks the flag when it runs.
        prefs.edit().putBoolean("enabled", false).commit();
        runWork(pendingWorkDelay());
        assertNull(wallpaper(FLAG_SYSTEM));
        assertNull(pendingWorkDelay());
    }

    @Test
    public void bootReArmsRotationKeepingAFutureTimeAndFiringAPassedOneIn5Seconds() throws Exception {
        // The settings are written straight to the preferences, with no alarm armed beforehand.
        prefs.edit().putBoolean("enabled", true).putInt("intervalMinutes", 30).commit();
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON", Intent.ACTION_MY_PACKAGE_REPLACED};
        // These are offsets of nextAt from now. The times 10 and 20 minutes ahead must be kept
        // exactly, while one a minute past must fire 5 seconds from the broadcast.
        long[] stored = {10 * MINUTE, -MINUTE, 20 * MINUTE};
        for (int i = 0; i < actions.length; i++) {
            long now = System.currentTimeMillis();
            prefs.edit().putLong("nextAt", now + stored[i]).commit();
            broadcast(new Intent(actions[i]));
            // getNextScheduledAlarm also removes the alarm it returns, so the empty list below
            // shows each broadcast armed exactly one.
            long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
            if (stored[i] > 0) {
                assertEquals(actions[i], now + stored[i], at);
            } else {
                assertTrue(actions[i], at >= now + 5000 && at <= System.currentTimeMillis() + 5000);
            }
            assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        }
        // A time-zone change sent to WidgetBootReceiver arms no rotation alarm.
        broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).setClass(ctx, WidgetBootReceiver.class));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
