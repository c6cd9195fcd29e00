package imaging;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function1;

/** Decodes wallpaper images and sets them on the home screen, the lock screen or both. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap the source decodes, or null when its bytes are no image. */
    public static Bitmap decode(Function1<BitmapFactory.Options, Bitmap> source) {
        return source.invoke(new BitmapFactory.Options());
    }

    /** Sets the bitmap for target home, lock or else both; false where it could not be set. */
    public static boolean saveWallpaper(Context context, Bitmap bitmap, String target) {
        int which;
        if ("home".equals(target)) {
            which = WallpaperManager.FLAG_SYSTEM;
        } else if ("lock".equals(target)) {
            which = WallpaperManager.FLAG_LOCK;
        } else {
            which = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        }
        try {
            return WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which) != 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
