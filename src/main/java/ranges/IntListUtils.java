package ranges;

import progression.IntSpan;

public final class IntListUtils {
    private IntListUtils() {
    }

    /** The ints from {@code from} up to, not including, {@code untilExclusive}. */
    public static IntSpan range(int from, int untilExclusive) {
        return new IntSpan(from, untilExclusive - 1, 1);
    }
}
