package com.dradetro.bmwwallpapers;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import wallpaper.DailyWorkerContinuation;
import wallpaper.DailyWorkerJob;

/**
 * The daily wallpaper work: runs DailyWorkerJob on the IO dispatcher and gives its result to
 * WorkManager.
 */
public final class DailyWallpaperWorker extends CoroutineWorker {
    public DailyWallpaperWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Object doWork(Continuation continuation) {
        DailyWorkerContinuation resumed;
        // A continuation of ours with the high bit of label set is this call resuming; the bit is
        // cleared and the state machine goes on where it stopped.
        if (continuation instanceof DailyWorkerContinuation
                && (((DailyWorkerContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            resumed = (DailyWorkerContinuation) continuation;
            resumed.label -= Integer.MIN_VALUE;
        } else {
            resumed = new DailyWorkerContinuation(this, continuation);
        }
        Object result = resumed.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (resumed.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                resumed.label = 1;
                Object outcome = BuildersKt.withContext(Dispatchers.getIO(), new DailyWorkerJob(this, null), resumed);
                return outcome == suspended ? suspended : outcome;
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
