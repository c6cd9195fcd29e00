/*
 * Records whether a cancelled future was interrupted, plus an optional cause.
 */
package concurrent.future;

/** A value that represents the result of attempting to cancel a future. */
public final class Cancellation {
  public final boolean wasInterrupted;
  public final Throwable cause;

  public Cancellation(boolean wasInterrupted, Throwable cause) {
    this.wasInterrupted = wasInterrupted;
    this.cause = cause;
  }

  public static final Cancellation CAUSELESS_INTERRUPTED;
  public static final Cancellation CAUSELESS_CANCELLED;

  static {
    // When AbstractFuture generates cancellation causes, the shared cause-less instances stay
    // null; otherwise these two constants are reused for every cancellation without a cause.
    if (AbstractFuture.GENERATE_CANCELLATION_CAUSES) {
      CAUSELESS_CANCELLED = null;
      CAUSELESS_INTERRUPTED = null;
    } else {
      CAUSELESS_CANCELLED = new Cancellation(false, null);
      CAUSELESS_INTERRUPTED = new Cancellation(true, null);
    }
  }
}
