// Stand-in for WorkManager's WorkerParameters: what a worker is told of its run.
package androidx.work;

public final class WorkerParameters {
    final int runAttemptCount;

    WorkerParameters(int runAttemptCount) {
        this.runAttemptCount = runAttemptCount;
    }
}
