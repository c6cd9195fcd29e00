// Stand-in for a helper with a non-negative check.
package o3;

public final class f_2 {
    /** Fails when n is negative, naming it. */
    public static void d(int n, String name) {
        if (n < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + n);
        }
    }
}
