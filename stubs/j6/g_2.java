// Stand-in for a precondition and logging helper.
package j6;

import android.util.Log;

public final class g_2 {
    /** Fails with the message. */
    public static void o(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Logs the exception. */
    public static void m(Throwable e) {
        Log.w("g_2", e);
    }
}
