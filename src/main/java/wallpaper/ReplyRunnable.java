package wallpaper;

import com.dradetro.bmwwallpapers.MainActivity;

import kotlin.jvm.functions.Function0;

/** Runs a reply task on the main thread, unless the activity has stopped running meanwhile. */
public final class ReplyRunnable implements Runnable {
    public final MainActivity activity;
    public final ReplyGuard guard;
    public final Function0 task;

    public ReplyRunnable(MainActivity activity, ReplyGuard guard, Function0 task) {
        this.activity = activity;
        this.guard = guard;
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.activity.running.get()) {
            this.task.invoke();
        }
    }
}
