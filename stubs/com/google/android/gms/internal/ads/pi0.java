// Stand-in for the ad SDK's JSON parser that gives an rv0.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface pi0 {
    rv0 a(JSONObject json, String key) throws lv0;
}
