// Stand-in for a config message set into l11.
package com.google.android.gms.internal.ads;

public final class j11 {
}
