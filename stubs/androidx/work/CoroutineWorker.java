// Stand-in for WorkManager's CoroutineWorker: a worker whose work is a suspending function.
package androidx.work;

import android.content.Context;

import kotlin.coroutines.Continuation;

public abstract class CoroutineWorker extends ListenableWorker {
    public CoroutineWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public abstract Object doWork(Continuation<? super ListenableWorker.Result> continuation);
}
