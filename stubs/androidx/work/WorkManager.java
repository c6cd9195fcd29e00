// Stand-in for WorkManager: unique one-time work by name, run on the main looper once its delay has
// passed (so Robolectric's clock drives it), the worker made by reflection; a retry runs again after
// the linear backoff with the attempt count raised. Nothing outlives the process.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    public void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // REPLACE is the only policy: the pending work of that name goes first.
        cancelUniqueWork(name);
        schedule(name, request, 0, request.initialDelayMillis);
    }

    public synchronized void cancelUniqueWork(String name) {
        Runnable run = pending.remove(name);
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }

    private synchronized void schedule(String name, OneTimeWorkRequest request, int attempt, long delayMillis) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (WorkManager.this) {
                    if (pending.get(name) != this) {
                        return;
                    }
                    pending.remove(name);
                }
                ListenableWorker.Result result = runWorker(request, attempt);
                if (result instanceof ListenableWorker.Result.Retry) {
                    synchronized (WorkManager.this) {
                        // Work enqueued under the same name while this one ran takes its place.
                        if (!pending.containsKey(name)) {
                            schedule(name, request, attempt + 1, request.backoffDelayMillis * (attempt + 1));
                        }
                    }
                }
            }
        };
        pending.put(name, run);
        handler.postDelayed(run, delayMillis);
    }

    private ListenableWorker.Result runWorker(OneTimeWorkRequest request, int attempt) {
        try {
            CoroutineWorker worker = (CoroutineWorker) request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(attempt));
            return (ListenableWorker.Result) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> worker.doWork(continuation));
        } catch (Exception e) {
            // As in WorkManager, a worker that cannot be made or that throws has failed, and is not retried.
            Log.w("WorkManager", "Work failed", e);
            return null;
        }
    }
}
