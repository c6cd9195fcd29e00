// Stand-in for the Throwable a future's failure constant is made with.
package com.google.android.gms.internal.play_billing;

public final class g1_2 extends Throwable {
    public g1_2(String message, int kind) {
        super(message);
    }
}
