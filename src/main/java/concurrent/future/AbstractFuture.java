/*
 * The fields of a future that an atomic helper puts and compares-and-sets.
 */
package concurrent.future;

public abstract class AbstractFuture {
  /** Read from the system property of the same name; false unless it is set to true. */
  public static final boolean GENERATE_CANCELLATION_CAUSES =
      Boolean.getBoolean("concurrent.future.GENERATE_CANCELLATION_CAUSES");

  public volatile Object value;
  public volatile Listener listeners;
  public volatile Waiter waiters;
}
