// Stand-in for GMS client settings, passed through to a client builder.
package com.google.android.gms.common.internal;

public class g_2 {
}
