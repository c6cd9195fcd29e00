/*
 * Pairs ml1 parameters with du0 key data. t0 builds one only when the parameters' a equals the
 * length of ur1's array a. On a mismatch it reports "Key size mismatch" through xa.n.
 */
package com.google.android.gms.internal.ads;

public final class ll1 extends t20 {
    public final ml1 c0;
    public final du0 d0;

    public ll1(ml1 params, du0 keyData) {
        super(22);
        this.c0 = params;
        this.d0 = keyData;
    }

    // Checks the key length against the parameters before creating the key.
    public static ll1 t0(ml1 params, du0 keyData) {
        if (params.a == ((ur1) keyData.s).a.length) {
            return new ll1(params, keyData);
        }
        // Falls through to return null if xa.n returns normally.
        xa.n("Key size mismatch");
        return null;
    }

    @Override
    public final mg1 k() {
        return this.c0;
    }

    @Override
    public final Integer w() {
        return null;
    }
}
