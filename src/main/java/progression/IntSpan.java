/*
 * Holds a progression's bounds, both of them reached, and gives each loop a fresh IntSpanIterator,
 * so one span can be iterated any number of times; range(0, 3) yields 0, 1, 2.
 */
package progression;

import java.util.Iterator;

/** The ints from first to last by step. */
public final class IntSpan implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntSpanIterator(first, last, step);
    }
}
