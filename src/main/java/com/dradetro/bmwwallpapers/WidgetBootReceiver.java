package com.dradetro.bmwwallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wallpaper.WallpaperScheduler;

import widget.WidgetRefresher;

/**
 * Refreshes home screen widgets and re-arms the wallpaper rotation after a
 * reboot or an app update.
 */
public final class WidgetBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action.hashCode()) {
                case -1787487905:
                    if (!action.equals("android.intent.action.QUICKBOOT_POWERON")) {
                        return;
                    }
                    break;
                case 798292259:
                    if (!action.equals("android.intent.action.BOOT_COMPLETED")) {
                        return;
                    }
                    break;
                case 1737074039:
                    if (!action.equals("android.intent.action.MY_PACKAGE_REPLACED")) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            try {
                WidgetRefresher.refresh(context);
            } catch (Throwable e) {
                // A failed refresh does not keep the rotation from being re-armed.
            }
            try {
                if (WallpaperScheduler.isEnabled(context)) {
                    WallpaperScheduler.scheduleNext(context, true);
                }
            } catch (Throwable e) {
                // Left for the next boot or update to re-arm.
            }
        }
    }
}
