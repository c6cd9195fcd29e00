// Stand-in for the builder of the ad message l11.
package com.google.android.gms.internal.ads;

public final class k11 extends ht1 {
    public k11(kt1 instance) {
        super(instance);
    }
}
