/*
 * Passes json and key to pi0, then wraps the result, a new jo0 and the key in pn0.
 */
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public final class oo0 implements on0 {
    public final pi0 a;

    public oo0(pi0 delegate) {
        this.a = delegate;
    }

    @Override
    public final pn0 a(JSONObject json, String key) throws lv0 {
        rv0 result = this.a.a(json, key);
        return new pn0(result, new jo0(), key);
    }
}
