// Stand-in for the ad SDK's lite message base: operations dispatched through v.
package com.google.android.gms.internal.ads;

public abstract class kt1 {
    /** Registers the default instance of a message class; nothing here looks it up. */
    public static void t(Class<?> type, kt1 defaultInstance) {
    }

    /** A new builder: operation 5. */
    public final Object p() {
        return v(5, null);
    }

    public abstract Object v(int operation, kt1 other);
}
