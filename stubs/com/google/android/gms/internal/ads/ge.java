// Stand-in for an ad SDK value put into a message's schema objects.
package com.google.android.gms.internal.ads;

public final class ge {
    public static final ge A = new ge();
}
