// Stand-in for the companion a parsed entry is made with.
package com.google.android.gms.internal.ads;

public final class jo0 {
}
