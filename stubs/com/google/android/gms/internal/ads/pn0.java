// Stand-in for a parsed entry: the result a, its companion b and the key c.
package com.google.android.gms.internal.ads;

public final class pn0 {
    public final rv0 a;
    public final jo0 b;
    public final String c;

    public pn0(rv0 a, jo0 b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
