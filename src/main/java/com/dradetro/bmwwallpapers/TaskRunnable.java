package com.dradetro.bmwwallpapers;

import kotlin.jvm.functions.Function0;

/** Runs a background task handed to an executor. */
public final class TaskRunnable implements Runnable {
    public final Function0 task;

    public TaskRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
