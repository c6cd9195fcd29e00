// Stand-in for key parameters that give the key size a.
package com.google.android.gms.internal.ads;

public final class ml1 extends mg1 {
    public int a;
}
