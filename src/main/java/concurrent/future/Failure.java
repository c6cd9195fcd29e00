/*
 * Holds the Throwable a future completed with; Objects.requireNonNull makes a null exception throw
 * NullPointerException at construction, so cause is never null.
 */
package concurrent.future;

import com.google.android.gms.internal.play_billing.g1_2;

import java.util.Objects;

/** A special value to represent failure, when {@link AbstractFuture} is completed with a failure. */
public final class Failure {
  public Failure(Throwable exception) {
    cause = Objects.requireNonNull(exception);
  }

  public final Throwable cause;

  static {
    new Failure(
        new g1_2("Failure occurred while trying to finish a future.", 3));
  }
}
