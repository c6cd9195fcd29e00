// Stand-in for the ad SDK's lite message builder base.
package com.google.android.gms.internal.ads;

public class ht1 {
    public ht1(kt1 instance) {
    }
}
