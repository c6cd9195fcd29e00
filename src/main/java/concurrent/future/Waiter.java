/*
 * A waiter node of a future's waiter stack: the waiting thread and the next node.
 */
package concurrent.future;

public final class Waiter {
  public volatile Thread thread;
  public volatile Waiter next;
}
