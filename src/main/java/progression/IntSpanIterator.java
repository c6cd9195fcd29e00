/*
 * Walks first, first + step and so on until it yields last, then marks itself done. The
 * constructor sets hasNext false for an empty span, where first is above last with a positive step
 * or below it otherwise, and then parks next on last. A further next() then throws. Example: 0, 2,
 * 1 yields 0, 1 and then 2.
 */
package progression;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Steps an IntSpan; its fields are public so that a loop may step it by hand. */
public final class IntSpanIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasNext;
    public int next;

    public IntSpanIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasNext = step > 0 ? first <= last : first >= last;
        this.next = this.hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public Integer next() {
        int value = next;
        if (value == last) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next += step;
        }
        return value;
    }
}
