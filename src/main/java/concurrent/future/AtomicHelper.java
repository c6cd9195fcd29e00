/*
 * The atomic operations on a future's fields that a helper offers.
 */
package concurrent.future;

public abstract class AtomicHelper {
  protected AtomicHelper(int mode) {
  }

  public abstract void putNext(Waiter waiter, Waiter next);

  public abstract void putThread(Waiter waiter, Thread thread);

  public abstract boolean casWaiter(AbstractFuture future, Listener expect, Listener update);

  public abstract boolean casValue(AbstractFuture future, Object expect, Object update);

  public abstract boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update);
}
