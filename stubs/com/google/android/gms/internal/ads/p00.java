// Stand-in for the ad task source an o00 thread factory is made for.
package com.google.android.gms.internal.ads;

public class p00 {
}
