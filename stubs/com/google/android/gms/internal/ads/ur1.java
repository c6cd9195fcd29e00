// Stand-in for a byte holder: a is the bytes.
package com.google.android.gms.internal.ads;

public final class ur1 {
    public byte[] a;
}
