/*
 * Reports a misuse that is logged, not thrown.
 */
package errors;

import android.util.Log;

public final class ErrorLogger {
    public static void report(String message) {
        Log.e("ErrorLogger", message);
    }
}
