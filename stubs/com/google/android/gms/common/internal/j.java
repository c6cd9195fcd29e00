// Stand-in for a GMS API client, as a client builder returns it.
package com.google.android.gms.common.internal;

public class j {
}
