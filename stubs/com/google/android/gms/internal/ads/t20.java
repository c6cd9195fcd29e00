// Stand-in for the ad SDK's key base: its parameters and an optional id.
package com.google.android.gms.internal.ads;

public abstract class t20 {
    public t20(int kind) {
    }

    public abstract mg1 k();

    public abstract Integer w();
}
