/*
 * Runs one contract against both field-update helpers of the future. Plain puts on a waiter must
 * land, and a compare-and-swap of a future's value, listeners or waiters must succeed only while
 * the field still holds the expected reference. It also checks the preset cancellation constants
 * and that a failure needs a non-null cause.
 */
package concurrent.future;

import static java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater;
import static org.junit.Assert.*;

import org.junit.Test;

public class AtomicHelperTest {
    static void putsAndSwaps(AtomicHelper helper) {
        AbstractFuture future = new AbstractFuture() {};
        Waiter waiter = new Waiter();
        Waiter next = new Waiter();
        Listener listener = new Listener();
        helper.putNext(waiter, next);
        helper.putThread(waiter, Thread.currentThread());
        assertSame(next, waiter.next);
        assertSame(Thread.currentThread(), waiter.thread);
        assertTrue(helper.casValue(future, null, "done"));
        // value now holds "done", not null, so a second swap from null fails. The same holds for
        // listeners and waiters below.
        assertFalse(helper.casValue(future, null, "again"));
        assertTrue(helper.casWaiter(future, null, listener));
        assertFalse(helper.casWaiter(future, null, new Listener()));
        assertTrue(helper.casWaiters(future, null, waiter));
        // waiters holds waiter, not next, so this swap fails too.
        assertFalse(helper.casWaiters(future, next, null));
        assertSame("done", future.value);
        assertSame(listener, future.listeners);
        assertSame(waiter, future.waiters);
    }

    @Test
    public void bothHelpersPutAndSwapFields() {
        putsAndSwaps(new UpdaterAtomicHelper(
                newUpdater(Waiter.class, Thread.class, "thread"),
                newUpdater(Waiter.class, Waiter.class, "next"),
                newUpdater(AbstractFuture.class, Waiter.class, "waiters"),
                newUpdater(AbstractFuture.class, Listener.class, "listeners"),
                newUpdater(AbstractFuture.class, Object.class, "value")));
        putsAndSwaps(new SynchronizedAtomicHelper(0));
    }

    @Test
    public void constants() {
        assertTrue(Cancellation.CAUSELESS_INTERRUPTED.wasInterrupted);
        assertFalse(Cancellation.CAUSELESS_CANCELLED.wasInterrupted);
        assertNull(Cancellation.CAUSELESS_CANCELLED.cause);
        assertThrows(NullPointerException.class, () -> new Failure(null));
    }
}
