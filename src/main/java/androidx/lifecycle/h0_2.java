package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

/** Runs a background task handed to an executor. */
public final class h0_2 implements Runnable {
    public final int mode;
    public final Function0 task;

    public h0_2(int mode, Function0 task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
