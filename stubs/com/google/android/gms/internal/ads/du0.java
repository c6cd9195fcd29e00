// Stand-in for key data: s holds the key bytes.
package com.google.android.gms.internal.ads;

public final class du0 {
    public Object s;
}
