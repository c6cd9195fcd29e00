// Stand-in for WorkManager's ExistingWorkPolicy: what enqueueing does to unique work of the same name.
package androidx.work;

public enum ExistingWorkPolicy {
    /** The pending work of that name is dropped for the new one. */
    REPLACE
}
