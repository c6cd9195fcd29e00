/*
 * Passes the given kt1 straight to the ht1 superclass constructor.
 */
package com.google.android.gms.internal.ads;

public final class ll extends ht1 {
    public ll(kt1 instance) {
        super(instance);
    }
}
