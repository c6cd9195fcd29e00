package rotation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import imaging.BitmapUtils;
import imaging.BytesDecoder;
import paths.AssetPaths;
import wallpaper.WallpaperScheduler;

/** Sets the next wallpaper of the chosen source and counts the step on. */
public final class WallpaperRotator {
    private WallpaperRotator() {
    }

    /**
     * Returns whether a wallpaper was set. With reschedule (the manual apply) the next automatic
     * rotation is counted from now; the alarm and the daily work schedule for themselves.
     */
    public static boolean rotate(Context context, boolean reschedule) {
        List wallpapers = WallpaperScheduler.getWallpapers(context);
        if (wallpapers.isEmpty()) {
            return false;
        }
        long step = WallpaperScheduler.getStep(context);
        String path = (String) wallpapers.get((int) (step % wallpapers.size()));
        File photo = new File(path);
        byte[] bytes;
        // A photo or asset that can't be read sets nothing, like bytes that are no image.
        try {
            if (photo.isAbsolute() && photo.exists()) {
                bytes = FilesKt.readBytes(photo);
            } else {
                try (InputStream stream = context.getAssets().open(AssetPaths.resolve(path))) {
                    bytes = ByteStreamsKt.readBytes(stream);
                }
            }
        } catch (IOException e) {
            return false;
        }
        Bitmap bitmap = BitmapUtils.decode(new BytesDecoder(bytes));
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE);
        if (bitmap == null || !BitmapUtils.saveWallpaper(context, bitmap, prefs.getString("target", "both"))) {
            return false;
        }
        prefs.edit().putLong("step", step + 1).apply();
        if (reschedule && WallpaperScheduler.isEnabled(context)) {
            WallpaperScheduler.scheduleNext(context, false);
        }
        return true;
    }
}
