/*
 * Runs one wallpaper rotation as a coroutine body for DailyWallpaperWorker and turns its outcome
 * into a WorkManager result. It reads settings through WallpaperScheduler, rotates through
 * WallpaperRotator, and decides after each attempt whether to queue the next run.
 */
package wallpaper;

import android.content.Context;

import androidx.work.ListenableWorker;

import com.dradetro.bmwwallpapers.DailyWallpaperWorker;

import rotation.WallpaperRotator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Body of DailyWallpaperWorker.doWork: skip if disabled, pick a wallpaper,
// reschedule, and report success/retry to WorkManager.
public final class DailyWorkerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DailyWallpaperWorker worker;

    public DailyWorkerJob(DailyWallpaperWorker worker, Continuation continuation) {
        super(2, continuation);
        this.worker = worker;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new DailyWorkerJob(this.worker, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation builds a fresh instance through create, so one lambda object is not
        // reused across runs.
        return ((DailyWorkerJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The body never suspends, so the incoming value is only checked for a failure, which is
        // rethrown.
        ResultKt.throwOnFailure(resumeValue);
        Context applicationContext = this.worker.getApplicationContext();
        // When disabled, success is returned and no next run is scheduled.
        if (!WallpaperScheduler.isEnabled(applicationContext)) {
            return ListenableWorker.Result.success();
        }
        ListenableWorker.Result result;
        // An empty list counts as success; a rotation that returns false asks WorkManager to
        // retry.
        if (WallpaperScheduler.getWallpapers(applicationContext).isEmpty()) {
            result = ListenableWorker.Result.success();
        } else {
            result = WallpaperRotator.rotate(applicationContext, false) ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
        }
        boolean retry = result instanceof ListenableWorker.Result.Retry;
        // getRunAttemptCount starts at 0, so a failing rotation is retried after attempts 0, 1 and
        // 2; from attempt 3 on, success is returned below to stop further retries.
        if (this.worker.getRunAttemptCount() >= 3 || !retry) {
            // Schedule the next run once this one succeeded or its retries are used up.
            WallpaperScheduler.scheduleNext(applicationContext, false);
        }
        if (this.worker.getRunAttemptCount() >= 3) {
            return ListenableWorker.Result.success();
        }
        return result;
    }
}
