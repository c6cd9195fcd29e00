/*
 * Turns the raw bytes from setWallpaper into a Bitmap with BitmapUtils.decode, then writes it for
 * the chosen target with BitmapUtils.saveWallpaper. It replies once through the ReplyGuard.
 */
package wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradetro.bmwwallpapers.MainActivity;

import imaging.BitmapUtils;
import imaging.BytesDecoder;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Decodes the given image bytes and applies the bitmap as wallpaper to the
 * requested target, replying through the {@link ReplyGuard}.
 */
public final class SetWallpaperTask implements Function0 {
    public final MainActivity activity;
    public final byte[] bytes;
    public final String target;
    public final ReplyGuard reply;

    public SetWallpaperTask(MainActivity activity, byte[] bytes, String target, ReplyGuard reply) {
        this.activity = activity;
        this.bytes = bytes;
        this.target = target;
        this.reply = reply;
    }

    @Override
    public Object invoke() {
        try {
            Context appContext = activity.getApplicationContext();
            Bitmap bmp = BitmapUtils.decode(new BytesDecoder(bytes));
            // A null bitmap and a false from saveWallpaper both lead to the decode_failed reply;
            // saveWallpaper is not called when decoding gives null.
            if (bmp != null && BitmapUtils.saveWallpaper(appContext, bmp, target)) {
                reply.runWhenAttached(new ApplyAndReplyTask(3, reply, Boolean.TRUE));
            } else {
                reply.runWhenAttached(new ErrorReplyTask(reply, "decode_failed", "Could not decode image"));
            }
        } catch (Throwable t) {
            // Any thrown Throwable becomes set_failed with its message, which can be null.
            reply.runWhenAttached(new ErrorReplyTask(reply, "set_failed", t.getMessage()));
        }
        return Unit.INSTANCE;
    }
}
