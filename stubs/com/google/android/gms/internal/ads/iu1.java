// Stand-in for the ad SDK's raw message info: a default instance, its schema string and objects.
package com.google.android.gms.internal.ads;

public final class iu1 {
    public iu1(kt1 defaultInstance, String info, Object[] objects) {
    }
}
