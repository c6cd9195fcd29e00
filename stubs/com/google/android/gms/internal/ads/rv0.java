// Stand-in for the ad SDK's parsed result.
package com.google.android.gms.internal.ads;

public class rv0 {
}
