/*
 * Lets background tasks hand their reply to the activity's main-thread handler, so that each
 * Result gets at most one reply task posted.
 */
package wallpaper;

import com.dradetro.bmwwallpapers.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * Wraps a MethodChannel {@link io.flutter.plugin.common.MethodChannel.Result} so that
 * only the first reply task is ever handed to the activity's main thread.
 */
public final class ReplyGuard {

    public final MainActivity activity;
    public final MethodChannel.Result result;
    /**
     * Flips to true on the first runWhenAttached call, whether or not that task is then posted.
     */
    public final AtomicBoolean replied = new AtomicBoolean(false);

    public ReplyGuard(MainActivity activity, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Posts {@code task} to the main thread on the first call only, and only while
     * the activity is running; later calls do nothing.
     */
    public void runWhenAttached(Function0 task) {
        if (!replied.compareAndSet(false, true)) return;
        // The flag is already set at this point, so if the activity is not running this reply is
        // dropped and no later call can send one either.
        if (!activity.running.get()) return;
        activity.mainHandler.post(new ReplyRunnable(activity, this, task));
    }
}
