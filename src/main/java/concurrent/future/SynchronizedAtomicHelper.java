/*
 * Offers the same operations as UpdaterAtomicHelper by locking on the future itself; the cas
 * methods compare by reference and write only when the field still holds expect.
 */
package concurrent.future;

/**
 * Implementation of the {@link AtomicHelper} helper that updates the
 * future's fields inside {@code synchronized} blocks on the future.
 */
public final class SynchronizedAtomicHelper extends AtomicHelper {
  @Override
  public void putNext(Waiter waiter, Waiter next) {
    // Plain writes with no lock, so visibility to other threads depends on synchronization that
    // happens afterwards.
    waiter.next = next;
  }

  @Override
  public void putThread(Waiter waiter, Thread thread) {
    waiter.thread = thread;
  }

  @Override
  public boolean casWaiter(AbstractFuture future, Listener expect, Listener update) {
    // Locking on the future makes the check and the write one step for other cas calls on the same
    // future, and one lock guards all three fields.
    synchronized (future) {
      if (future.listeners != expect) {
        return false;
      }
      future.listeners = update;
    }
    return true;
  }

  @Override
  public boolean casValue(AbstractFuture future, Object expect, Object update) {
    synchronized (future) {
      if (future.value != expect) {
        return false;
      }
      future.value = update;
    }
    return true;
  }

  @Override
  public boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update) {
    synchronized (future) {
      if (future.waiters != expect) {
        return false;
      }
      future.waiters = update;
    }
    return true;
  }

  public SynchronizedAtomicHelper(int mode) {
    super(mode);
  }
}
