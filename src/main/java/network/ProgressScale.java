/*
 * Holds the constant that ProgressInfo multiplies bytes by before dividing by nanoseconds; no
 * instances are made.
 */
package network;

import java.math.BigDecimal;

public final class ProgressScale {
    /** Nanoseconds in a second, to turn bytes per nanosecond into bytes per second. */
    public static final BigDecimal value = BigDecimal.valueOf(1_000_000_000L);

    private ProgressScale() {}
}
