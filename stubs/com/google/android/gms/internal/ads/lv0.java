// Stand-in for the ad SDK's checked parse failure.
package com.google.android.gms.internal.ads;

public class lv0 extends Exception {
}
