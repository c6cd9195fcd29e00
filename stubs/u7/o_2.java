// Stand-in for a coroutine state that completed with a failure a.
package u7;

public final class o_2 {
    public final Throwable a;

    public o_2(boolean handled, Throwable cause) {
        this.a = cause;
    }
}
