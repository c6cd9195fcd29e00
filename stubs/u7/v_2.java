// Stand-in for coroutine job-state helpers: the marker e for a state still pending, and p to unbox a state.
package u7;

public final class v_2 {
    public static final Object e = new Object();

    /** The value a final state stands for. */
    public static Object p(Object state) {
        return state;
    }
}
