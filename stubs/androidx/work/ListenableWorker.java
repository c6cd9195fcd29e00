// Stand-in for WorkManager's ListenableWorker: the base of a worker, with the results it can give.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** 0 on the first run, one more on each retry. */
    public final int getRunAttemptCount() {
        return workerParams.runAttemptCount;
    }

    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static final class Success extends Result {
        }

        public static final class Retry extends Result {
        }
    }
}
