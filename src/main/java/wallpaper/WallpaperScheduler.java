/*
 * Picks the list of wallpapers to rotate through and schedules when the next rotation runs, with
 * every setting kept in the "auto_wallpaper" SharedPreferences. getWallpapers combines a
 * per-process cache of the bundled wallpaper list with the chosen source. saveSettings writes the
 * settings and then either schedules the next run or cancels both kinds of pending job.
 * scheduleNext uses a RotationAlarmReceiver alarm for intervals under 1440 minutes and a unique
 * WorkManager job otherwise, each cancelling what the other left pending. The alarm's
 * PendingIntent is built identically wherever it appears so cancel and reschedule address the same
 * pending alarm.
 */
package wallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dradetro.bmwwallpapers.DailyWallpaperWorker;
import com.dradetro.bmwwallpapers.RotationAlarmReceiver;

import cache.AssetCache;

import app.widget.watchface.WatchFaceRenderer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.ranges.RangesKt;

import paths.AssetPaths;
import progression.IntSpan;
import progression.IntSpanIterator;
import ranges.IntListUtils;

public abstract class WallpaperScheduler {
    /**
     * Returns null when the service is not an AlarmManager; callers then skip alarm work.
     */
    public static AlarmManager getAlarmManager(Context context) {
        Object system = context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (system instanceof AlarmManager) {
            return (AlarmManager) system;
        }
        return null;
    }

  public static boolean canScheduleExactAlarms(Context context) {
    // AlarmManager.canScheduleExactAlarms exists only from API 31, so older devices are treated as
    // always allowed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      return true;
    }
    AlarmManager alarmManager = getAlarmManager(context);
    return alarmManager != null && alarmManager.canScheduleExactAlarms();
  }

  public static List getWallpapers(Context context) {
    // This method enumerates bundled wallpaper assets once per process and then
    // filters the result by stored source/library preferences.
    Set emptySet = Collections.emptySet();
    Object cachedWallpapers = AssetCache.wallpaperFiles;
    // A failed load stores an empty list in the cache rather than leaving it unset.
    if (cachedWallpapers == null) {
      try {
        InputStream openStream = context.getAssets().open(AssetPaths.resolve("assets/data/wallpapers.json"));
        String content;
        try {
          content = new String(ByteStreamsKt.readBytes(openStream), StandardCharsets.UTF_8);
        } catch (Throwable e) {
          // Closes the stream with the error attached and rethrows; the outer catch then turns the
          // failure into the empty list.
          WatchFaceRenderer.closeFinally(openStream, e);
          throw e;
        }
        openStream.close();
        JSONArray wallpapers = new JSONObject(content).getJSONArray("wallpapers");
        IntSpan indices = IntListUtils.range(0, wallpapers.length());
        ArrayList files = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator iterator = indices.iterator();
        // Steps the index iterator by hand: one "file" entry per index
        while (((IntSpanIterator) iterator).hasNext) {
          IntSpanIterator spanIterator = (IntSpanIterator) iterator;
          int next = spanIterator.next;
          if (next == spanIterator.last) {
            if (!spanIterator.hasNext) {
              throw new NoSuchElementException();
            }
            spanIterator.hasNext = false;
          } else {
            spanIterator.next = spanIterator.step + next;
          }
          // Each index the span yields reads the "file" string of that entry; a missing key throws
          // JSONException and the whole list becomes empty.
          files.add(wallpapers.getJSONObject(next).getString("file"));
        }
        cachedWallpapers = files;
      } catch (Exception e) {
        cachedWallpapers = Collections.emptyList();
      }
      AssetCache.wallpaperFiles = cachedWallpapers;
    }
        // The filtered lists below replace only the local variable; the cache keeps the full
        // bundled list, so each call filters from scratch.
        String defaultSource = "all";
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE);
        String selectedSource = sharedPreferences.getString("source", defaultSource);
        if (selectedSource != null) {
          // Photo paths are kept only if the file still exists; if none remain, the bundled list
          // is returned instead.
          if (selectedSource.equals("myPhotos")) {
            Set photos = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getStringSet("photos", emptySet);
            if (photos == null) {
              photos = emptySet;
            }
            ArrayList existingPhotos = new ArrayList();
            for (Object path : photos) {
              if (new File((String) path).exists()) {
                existingPhotos.add(path);
              }
            }
            if (!existingPhotos.isEmpty()) {
              cachedWallpapers = existingPhotos;
            }
          } else if (selectedSource.equals(defaultSource)) {
            Set library = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getStringSet("library", emptySet);
            if (library == null) {
              library = emptySet;
            }
            Iterable candidates = (Iterable) cachedWallpapers;
            ArrayList libraryFiles = new ArrayList();
            for (Object file : candidates) {
              if (library.contains(file)) {
                libraryFiles.add(file);
              }
            }
            if (!libraryFiles.isEmpty()) {
              cachedWallpapers = libraryFiles;
            }
          } else if (selectedSource.equals("favourites")) {
            Set favourites = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getStringSet("favourites", emptySet);
            if (favourites == null) {
              favourites = emptySet;
            }
            Iterable candidates = (Iterable) cachedWallpapers;
            ArrayList favouriteFiles = new ArrayList();
            for (Object file : candidates) {
              if (favourites.contains(file)) {
                favouriteFiles.add(file);
              }
            }
            if (!favouriteFiles.isEmpty()) {
              cachedWallpapers = favouriteFiles;
            }
          }
        }
        return (List) cachedWallpapers;
  }

    public static void saveSettings(Context context, boolean enabled, int hour, String target, String source, Set favourites, Set photos, Set library, int intervalMinutes) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE);
        // Read before the edit below: same is true when neither the enabled flag nor the interval
        // (raised to at least 1) changes, which lets scheduleNext keep an alarm time already
        // stored.
        boolean same = sp.getBoolean("enabled", false) == enabled && sp.getInt("intervalMinutes", 1440) == Math.max(1, intervalMinutes);
        // apply updates the in-memory preferences at once, so scheduleNext sees the new interval,
        // hour and flag.
        sp.edit().putBoolean("enabled", enabled).putInt("hour", RangesKt.coerceIn(hour, 0, 23)).putInt("intervalMinutes", Math.max(1, intervalMinutes)).putString("target", target).putString("source", source).putStringSet("favourites", favourites).putStringSet("photos", photos).putStringSet("library", library).apply();
        if (enabled) {
            scheduleNext(context, same);
            return;
        }
        // Disabling cancels both the daily job and the alarm, since either may be pending
        // depending on the previous interval.
        WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork("daily_wallpaper");
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager != null) {
            Intent intent = new Intent(context.getApplicationContext(), RotationAlarmReceiver.class);
            // The receiver class, request code 4401 and flags must match those in scheduleNext or
            // cancel would not find the pending alarm.
            PendingIntent rotationAlarm = PendingIntent.getBroadcast(context.getApplicationContext(), 4401, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(rotationAlarm);
        }
    }

    public static long getStep(Context context) {
        return context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getLong("step", 0L);
    }

    public static boolean isEnabled(Context context) {
        return context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public static void scheduleNext(final Context context, final boolean keepPending) {
        // This function chooses between AlarmManager and WorkManager depending on the
        // user's configured interval.
        final int intervalMinutes = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getInt("intervalMinutes", 1440);
        // Intervals shorter than a day use alarms; for example 30 minutes with keepPending false
        // sets nextAt to now plus 1,800,000 ms.
        if (intervalMinutes < 1440) {
            AlarmManager alarmMgr = getAlarmManager(context);
            if (alarmMgr == null) {
                // Without an AlarmManager nothing is scheduled and the daily job is left as it is.
                return;
            }
            WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork("daily_wallpaper");
            long currentTimeMillis = System.currentTimeMillis();
            long scheduledAt = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getLong("nextAt", 0L);
            // With keepPending, a stored time still in the future is reused; a stored time already
            // passed but nonzero fires 5 seconds from now so a missed rotation runs soon.
            // Otherwise, including a stored 0, the full interval is counted from now.
            long nextAt = keepPending && scheduledAt > currentTimeMillis ? scheduledAt : (keepPending && scheduledAt > 0) ? currentTimeMillis + 5000 : currentTimeMillis + TimeUnit.MINUTES.toMillis(Math.max(1, intervalMinutes));
            // Stored so that a later call with keepPending can reuse it.
            context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).edit().putLong("nextAt", nextAt).apply();
            final Intent intent = new Intent(context.getApplicationContext(), RotationAlarmReceiver.class);
            PendingIntent rotationAlarm = PendingIntent.getBroadcast(context.getApplicationContext(), 4401, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                // Exact alarms are used when allowed; otherwise, or if the exact call throws
                // SecurityException, an inexact alarm that may still fire while idle is set for
                // the same time.
                if (canScheduleExactAlarms(context)) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAt, rotationAlarm);
                } else {
                    alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAt, rotationAlarm);
                }
                return;
            } catch (SecurityException exception) {
                alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAt, rotationAlarm);
                return;
            }
        }
                // Daily path: the next run is the next occurrence of the stored hour at minute
                // zero, default 7. At 08:15 with hour 7, 07:00 today is not after now, so a day is
                // added and the delay is 22 h 45 min; at 06:00 the delay is 1 h.
                int hour = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE).getInt("hour", 7);
                Calendar now = Calendar.getInstance();
                Calendar mainAnchor = (Calendar) now.clone();
                mainAnchor.set(Calendar.HOUR_OF_DAY, hour);
                mainAnchor.set(Calendar.MINUTE, 0);
                mainAnchor.set(Calendar.SECOND, 0);
                mainAnchor.set(Calendar.MILLISECOND, 0);
                if (!mainAnchor.after(now)) {
                    mainAnchor.add(Calendar.DATE, 1);
                }
                long delayMillis = mainAnchor.getTimeInMillis() - now.getTimeInMillis();
                // The run waits until storage is not low, and a retry returned by the worker is
                // delayed by a linear backoff starting at 15 minutes.
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DailyWallpaperWorker.class).setInitialDelay(delayMillis, TimeUnit.MILLISECONDS).setConstraints(new Constraints.Builder().setRequiresStorageNotLow(true).build()).setBackoffCriteria(BackoffPolicy.LINEAR, 15L, TimeUnit.MINUTES).build();
                // A rotation alarm left from an interval under a day is cancelled, as the alarm
                // path cancels the daily job.
                AlarmManager alarmManager = getAlarmManager(context);
                if (alarmManager != null) {
                    alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 4401, new Intent(context.getApplicationContext(), RotationAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
                // REPLACE drops any daily job still pending, so rescheduling never leaves two
                // queued.
                WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork("daily_wallpaper", ExistingWorkPolicy.REPLACE, request);
    }
}
