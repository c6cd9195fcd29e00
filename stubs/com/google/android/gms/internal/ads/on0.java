// Stand-in for the ad SDK's JSON parser of a keyed entry.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface on0 {
    pn0 a(JSONObject json, String key) throws lv0;
}
