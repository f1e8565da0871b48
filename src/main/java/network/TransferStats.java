/*
 * Only addBytes is synchronized; the other fields are plain and are read or set directly, and
 * isTracking simply returns enabled.
 */
package network;

import java.math.BigDecimal;

/** Counters shared by several uploads while enabled. */
public class TransferStats {
    public boolean enabled;
    // Set until the first upload has stamped startNanos.
    public boolean firstWrite = true;
    public long startNanos;
    public BigDecimal totalBytes = BigDecimal.ZERO;
    public long doneBytes;

    public synchronized void addBytes(long bytes) { doneBytes += bytes; }

    /**
     * Clears firstWrite only; no counter is zeroed.
     */
    public void reset() { firstWrite = false; }
    public void begin(long nanos) { startNanos = nanos; }
    public boolean isTracking() { return enabled; }
}
