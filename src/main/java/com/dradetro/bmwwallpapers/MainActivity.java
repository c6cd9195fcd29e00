/*
 * Two method channels share one single-thread executor through executeOrReject.
 * configureFlutterEngine must run first, because it creates the executor and sets running.
 * cleanUpFlutterEngine undoes both and clears pending main-thread callbacks. After cleanup, a task
 * handed to executeOrReject gets a "detached" error reply through its ReplyGuard instead of
 * running.
 */
package com.dradetro.bmwwallpapers;

import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import wallpaper.ErrorReplyTask;
import wallpaper.ReplyGuard;
import wallpaper.WallpaperCallHandler;

/**
 * Entry point of the Flutter app. Registers the wallpaper and widget method
 * channels and runs their work on a single background executor that lives
 * as long as the Flutter engine is attached.
 */
public final class MainActivity extends FlutterActivity {
    public static final int initialCode = 0;

    /**
     * Name of the wallpaper channel; the widget channel name is written inline in
     * configureFlutterEngine.
     */
    public final String channelName;
    public final Handler mainHandler;
    /**
     * True only between configureFlutterEngine and cleanUpFlutterEngine.
     */
    public final AtomicBoolean running;
    /**
     * Null before configure and after cleanup; executeOrReject treats null or shut down as
     * detached.
     */
    public ExecutorService executor;

    public MainActivity() {
        this.channelName = "com.example.bmwwallpapers/wallpaper";
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.running = new AtomicBoolean(false);
    }

    // Runs the task on the executor, or replies with an error when it is gone or refuses the task.
    public final void executeOrReject(ReplyGuard guard, Function0 task) {
        // A local copy keeps the check and the submit on the same reference even if cleanup nulls
        // the field meanwhile.
        ExecutorService service = this.executor;
        if (service != null && !service.isShutdown()) {
            Object outcome;
            try {
                // execute can still throw, for example when shutdown happens between the
                // isShutdown check and here; the throwable is kept as a failure Result.
                service.execute(new TaskRunnable(task));
                outcome = Unit.INSTANCE;
            } catch (Throwable th) {
                outcome = ResultKt.createFailure(th);
            }
            // A successful submit leaves Unit, so only a rejected task yields an exception here.
            Throwable e = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
            if (e != null) {
                guard.runWhenAttached(new ErrorReplyTask(guard, "rejected", e.getMessage()));
                return;
            }
            return;
        }
        guard.runWhenAttached(new ErrorReplyTask(guard, "detached", "The app is no longer running"));
    }

    @Override
    public final void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // Running is cleared before shutdown; shutdown lets queued tasks finish but accepts no new
        // ones.
        this.running.set(false);
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdown();
        }
        this.executor = null;
        // A null token removes every pending callback and message on the main looper.
        this.mainHandler.removeCallbacksAndMessages(null);
        super.cleanUpFlutterEngine(flutterEngine);
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        this.running.set(true);
        // A fresh executor is created per engine attach; its single thread runs tasks one at a
        // time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // Both channels use WallpaperCallHandler bound to this activity and differ only in the
        // second argument, 0 here and 1 for the wallpaper channel.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.example.bmwwallpapers/widget").setMethodCallHandler(
                new WallpaperCallHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.channelName).setMethodCallHandler(
                new WallpaperCallHandler(this, 1));
    }
}
