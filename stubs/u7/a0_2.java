// Stand-in for the exception that carries a failure r to be handed to the coroutine and rethrown.
package u7;

public final class a0_2 extends RuntimeException {
    public final Throwable r;

    public a0_2(Throwable r) {
        this.r = r;
    }
}
