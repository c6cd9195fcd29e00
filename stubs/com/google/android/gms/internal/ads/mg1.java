// Stand-in for the ad SDK's key parameters base.
package com.google.android.gms.internal.ads;

public class mg1 {
}
