// Stand-in for WorkManager's BackoffPolicy: how a retried work's delay grows.
package androidx.work;

public enum BackoffPolicy {
    /** The delay times the number of runs so far. */
    LINEAR
}
