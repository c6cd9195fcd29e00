package concurrent.future;

import static java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater;
import static org.junit.Assert.*;

import org.junit.Test;
import support.addKotlinListener;

public class AtomicHelperTest {
    static void putsAndSwaps(addKotlinListener helper) {
        AbstractFuture future = new AbstractFuture() {};
        Listeners waiter = new Listeners();
        Listeners next = new Listeners();
        Listener listener = new Listener();
        helper.putNext(waiter, next);
        helper.putThread(waiter, Thread.currentThread());
        assertSame(next, waiter.next);
        assertSame(Thread.currentThread(), waiter.thread);
        assertTrue(helper.casValue(future, null, "done"));
        assertFalse(helper.casValue(future, null, "again"));
        assertTrue(helper.casListeners(future, null, listener));
        assertFalse(helper.casListeners(future, null, new Listener()));
        assertTrue(helper.casWaiters(future, null, waiter));
        assertFalse(helper.casWaiters(future, next, null));
        assertSame("done", future.value);
        assertSame(listener, future.listeners);
        assertSame(waiter, future.waiters);
    }

    @Test
    public void bothHelpersPutAndSwapFields() {
        putsAndSwaps(new UpdaterAtomicHelper(
                newUpdater(Listeners.class, Thread.class, "thread"),
                newUpdater(Listeners.class, Listeners.class, "next"),
                newUpdater(AbstractFuture.class, Listeners.class, "waiters"),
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
