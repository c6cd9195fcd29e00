/*
 * The atomic operations on a future's fields that a helper offers.
 */
package support;

import concurrent.future.AbstractFuture;
import concurrent.future.Listener;
import concurrent.future.Listeners;

public abstract class addKotlinListener {
  protected addKotlinListener(int mode) {
  }

  public abstract void putNext(Listeners waiter, Listeners next);

  public abstract void putThread(Listeners waiter, Thread thread);

  public abstract boolean casListeners(AbstractFuture future, Listener expect, Listener update);

  public abstract boolean casValue(AbstractFuture future, Object expect, Object update);

  public abstract boolean casWaiters(AbstractFuture future, Listeners expect, Listeners update);
}
