/*
 * A listener node of a future's listener stack.
 */
package concurrent.future;

public final class Listener {
}
