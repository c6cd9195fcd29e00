/*
 * Holds the resume state of a suspended DailyWallpaperWorker.doWork call: on resumption it stores
 * the result, sets the high bit of label to mark re-entry, and calls doWork again with itself as
 * the continuation.
 */
package wallpaper;

import com.dradetro.bmwwallpapers.DailyWallpaperWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DailyWorkerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DailyWallpaperWorker worker;

    public DailyWorkerContinuation(DailyWallpaperWorker worker, Continuation continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object resumeValue) {
        this.result = resumeValue;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
