// Stand-in for WorkManager's Constraints: kept with the request; this host's storage is never low.
package androidx.work;

public final class Constraints {
    public final boolean requiresStorageNotLow;

    Constraints(boolean requiresStorageNotLow) {
        this.requiresStorageNotLow = requiresStorageNotLow;
    }

    public static final class Builder {
        private boolean requiresStorageNotLow;

        public Builder setRequiresStorageNotLow(boolean requiresStorageNotLow) {
            this.requiresStorageNotLow = requiresStorageNotLow;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiresStorageNotLow);
        }
    }
}
