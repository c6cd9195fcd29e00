/*
 * In mode 2, WallpaperRotator.rotate runs with reschedule set. Its boolean goes back through
 * ReplyGuard.runWhenAttached as a mode 3 task, and any throwable goes back as an ErrorReplyTask
 * with code apply_failed and its message. Every mode other than 2 calls success on the guard's
 * result with the second value, and each invoke returns Unit.
 */
package wallpaper;

import com.dradetro.bmwwallpapers.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rotation.WallpaperRotator;

/**
 * Mode 2 (activity, reply) applies the next wallpaper now and replies whether it was set; mode 3
 * (reply, value) answers the reply with the value.
 */
public final class ApplyAndReplyTask implements Function0 {
    public final int mode;
    public final Object first;
    public final Object second;

    public ApplyAndReplyTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        if (this.mode == 2) {
            MainActivity activity = (MainActivity) this.first;
            ReplyGuard reply = (ReplyGuard) this.second;
            try {
                boolean applied = WallpaperRotator.rotate(activity.getApplicationContext(), true);
                reply.runWhenAttached(new ApplyAndReplyTask(3, reply, applied));
            } catch (Throwable t) {
                reply.runWhenAttached(new ErrorReplyTask(reply, "apply_failed", t.getMessage()));
            }
        } else {
            ((ReplyGuard) this.first).result.success(this.second);
        }
        return Unit.INSTANCE;
    }
}
