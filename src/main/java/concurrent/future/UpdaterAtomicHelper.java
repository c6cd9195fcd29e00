/*
 * Performs the atomic field updates a future needs through five AtomicReferenceFieldUpdater
 * instances supplied by the caller: one each for a waiter's thread and next link, and for the
 * future's waiters, listeners and value. The put methods do ordered writes with lazySet, while the
 * cas methods report whether the swap happened.
 */
package concurrent.future;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * {@link AtomicReferenceFieldUpdater} based implementation of the {@link
 * AtomicHelper} helper.
 */
public final class UpdaterAtomicHelper extends AtomicHelper {
  public final AtomicReferenceFieldUpdater threadField;
  public final AtomicReferenceFieldUpdater nextField;
  public final AtomicReferenceFieldUpdater waitersField;
  public final AtomicReferenceFieldUpdater listenersField;
  public final AtomicReferenceFieldUpdater valueField;

  public UpdaterAtomicHelper(
      AtomicReferenceFieldUpdater threadField,
      AtomicReferenceFieldUpdater nextField,
      AtomicReferenceFieldUpdater waitersField,
      AtomicReferenceFieldUpdater listenersField,
      AtomicReferenceFieldUpdater valueField) {
    super(12);
    this.threadField = threadField;
    this.nextField = nextField;
    this.waitersField = waitersField;
    this.listenersField = listenersField;
    this.valueField = valueField;
  }

  @Override
  public void putNext(Waiter waiter, Waiter next) {
    // lazySet gives an ordered store without a full fence, so other threads may see the write
    // later than they would a volatile set.
    nextField.lazySet(waiter, next);
  }

  @Override
  public void putThread(Waiter waiter, Thread thread) {
    threadField.lazySet(waiter, thread);
  }

  @Override
  public boolean casWaiter(AbstractFuture future, Listener expect, Listener update) {
    // The loop retries only while the field still equals expect and returns false once another
    // thread has changed it. For example, with listeners at A, a cas from A to B succeeds, but a
    // later cas from A to C sees B and returns false.
    while (!listenersField.compareAndSet(future, expect, update)) {
      if (listenersField.get(future) != expect) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean casValue(AbstractFuture future, Object expect, Object update) {
    while (!valueField.compareAndSet(future, expect, update)) {
      if (valueField.get(future) != expect) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update) {
    while (!waitersField.compareAndSet(future, expect, update)) {
      if (waitersField.get(future) != expect) {
        return false;
      }
    }
    return true;
  }
}
