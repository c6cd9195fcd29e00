/*
 * Checks WatchFaceRenderer.startUndispatched against Co, a stub that logs the calls made on it. A
 * plain result is logged as N then b0, and start returns what N gave back. A block that returns
 * COROUTINE_SUSPENDED makes start return at once without touching Co. When N answers with
 * u7.v_2.e, start reports suspended and skips b0. An ordinary exception is logged as N then b0 and
 * rethrown as the same object. An exception wrapped in u7.a0_2 reaches only M, which logs the
 * wrapped exception, and is then rethrown unwrapped.
 */
package app.widget.watchface;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class StartUndispatchedTest {
    /** Logs what startUndispatched asks of it; N gives its result back unless a state is set. */
    static class Co extends z7.r_2 {
        final List<Object> log = new ArrayList<>();
        Object state;
        @Override public void M(Object s) { log.add(((u7.o_2) s).a); }
        @Override public Object N(Object result) { log.add("N"); return state != null ? state : result; }
        @Override public void b0() { log.add("b0"); }
    }

    static Object start(Co co, Function2<Object, Object, Object> block) {
        return WatchFaceRenderer.startUndispatched(co, "receiver", block);
    }

    @Test
    public void resultsCompleteTheCoroutine() {
        Co co = new Co();
        assertEquals("receiver" + co, start(co, (r, c) -> "" + r + c));
        assertEquals(asList("N", "b0"), co.log);
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Co parked = new Co();
        assertSame(suspended, start(parked, (r, c) -> suspended));
        parked.state = u7.v_2.e;
        // parked's log keeps only the N of this call, which shows that the earlier suspended start
        // logged nothing.
        assertSame(suspended, start(parked, (r, c) -> "v"));
        assertEquals(asList("N"), parked.log);
    }

    @Test
    public void failuresAreRethrown() {
        IllegalStateException boom = new IllegalStateException();
        Co co = new Co();
        assertSame(boom, assertThrows(IllegalStateException.class, () -> start(co, (r, c) -> { throw boom; })));
        assertEquals(asList("N", "b0"), co.log);
        Co dispatched = new Co();
        assertSame(boom, assertThrows(IllegalStateException.class, () -> start(dispatched, (r, c) -> { throw new u7.a0_2(boom); })));
        assertEquals(asList(boom), dispatched.log);
    }
}
