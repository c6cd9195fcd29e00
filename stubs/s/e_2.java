// Stand-in for the ordinal helper of the ad SDK's message operations.
package s;

public final class e_2 {
    /** The 1-based operation number to its 0-based index. */
    public static int c(int operation) {
        return operation - 1;
    }
}
