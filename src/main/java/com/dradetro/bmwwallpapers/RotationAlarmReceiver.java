package com.dradetro.bmwwallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wallpaper.WallpaperTask;

/**
 * Handles the rotation alarm: when auto wallpaper is enabled, the rotation
 * work runs on a background thread while the broadcast is kept alive.
 */
public final class RotationAlarmReceiver extends BroadcastReceiver {
    public static final int initialCode = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        if (!applicationContext.getApplicationContext().getSharedPreferences("auto_wallpaper",
                Context.MODE_PRIVATE).getBoolean("enabled", false)) {
            return;
        }
        new Thread(new WallpaperTask(applicationContext, goAsync(), 1)).start();
    }
}
