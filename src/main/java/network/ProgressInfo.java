/*
 * Computes the rate once, at construction, as bytes × 10^9 / nanos, rounded half-up to scale
 * places.
 */
package network;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Bytes sent so far, time since the upload started, and the rate in bytes per second. */
public final class ProgressInfo {
    public final long bytes;
    public final long nanos;
    public final BigDecimal bytesPerSecond;

    /** scale: the decimal places the rate keeps. */
    public ProgressInfo(long bytes, long nanos, int scale) {
        this.bytes = bytes;
        this.nanos = nanos;
        // A zero or negative time gives 0 rather than a division by zero; 10000 bytes in 5,000,000
        // ns at scale 2 give 2000000.00.
        this.bytesPerSecond = nanos <= 0 ? BigDecimal.ZERO
                : BigDecimal.valueOf(bytes).multiply(ProgressScale.value).divide(BigDecimal.valueOf(nanos), scale, RoundingMode.HALF_UP);
    }

    @Override
    public String toString() { return bytes + " bytes, " + bytesPerSecond + " B/s"; }
}
