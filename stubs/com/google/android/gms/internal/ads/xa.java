// Stand-in for the ad SDK's failure helper.
package com.google.android.gms.internal.ads;

public final class xa {
    /** Fails with the message. */
    public static void n(String message) {
        throw new IllegalArgumentException(message);
    }
}
