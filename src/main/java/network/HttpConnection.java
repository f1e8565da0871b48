/*
 * Keeps everything one upload needs in public mutable fields: the transport, a fresh config and
 * stats, listeners, byte and time counters, and status flags. send turns write failures into a
 * status code instead of an exception, and createProgress snapshots the counters. abort and
 * disconnect act only on the socket and swallow I/O errors.
 */
package network;

import ftp.FtpClient;
import listener.ProgressListener;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the socket it writes to (HTTP) or its data stream (FTP), its settings, counters and
 * listeners. The HTTP upload reads the fields; the FTP upload reaches the same fields through the
 * static accessors below.
 */
public class HttpConnection {
    public Socket socket;
    public ConnectionConfig config = new ConnectionConfig();
    /**
     * Each connection starts with its own stats; assigning one instance to several connections, as
     * UploadTest does, makes their uploads add to the same counters.
     */
    public TransferStats stats = new TransferStats();
    public final List<ProgressListener> listeners = new ArrayList<>();
    public long position;
    public long sentBytes;
    /**
     * A System.nanoTime() reading, meaningful only as a difference against a later reading.
     */
    public long startNanos;
    public long lastNanos;
    public long elapsedNanos;
    // What this upload adds to the shared stats' total before its first byte.
    public BigDecimal overheadBytes = BigDecimal.ZERO;
    public boolean suppressProgress;
    // Set by the caller to stop the upload; abort() does not set it, it only makes the close reset.
    public boolean aborted;
    /**
     * Set after a failed socket write; UploadTest checks it together with a closed socket.
     */
    public boolean failed;
    public boolean running;
    /**
     * Null when no data stream was opened; UploadExample checks it before reading the store's
     * final reply.
     */
    public OutputStream stream;
    public FtpClient client;

    /** Writes bytes to the socket: 0 when written, 1 when the write failed. */
    public static int send(HttpConnection c, byte[] bytes) {
        try {
            // A null socket throws a NullPointerException, which is not caught; any IOException, a
            // closed socket included, becomes 1.
            c.socket.getOutputStream().write(bytes);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    public ProgressInfo createProgress(int scale) {
        // For example, 4096 bytes sent 2,000,000 ns after startNanos give 2048000 B/s at scale 0.
        return new ProgressInfo(sentBytes, System.nanoTime() - startNanos, scale);
    }

    /** Makes the next close drop unsent data and reset the connection. */
    public void abort() {
        try {
            // Nothing is closed here, so the reset happens at the later disconnect(); on a socket
            // that is already closed, the exception is ignored.
            if (socket != null) socket.setSoLinger(true, 0);
        } catch (IOException ignored) {
        }
    }

    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * These mirror the fields under other names: getTotalBytes is sentBytes, getIncrement is
     * overheadBytes, isFinished is suppressProgress, and setPauseTime writes elapsedNanos.
     */
    public static ConnectionConfig getConfig(HttpConnection c) { return c.config; }
    public static long getOffset(HttpConnection c) { return c.position; }
    public static void setOffset(HttpConnection c, long offset) { c.position = offset; }
    public static long getTotalBytes(HttpConnection c) { return c.sentBytes; }
    public static void setTotalBytes(HttpConnection c, long bytes) { c.sentBytes = bytes; }
    public static void setStartTime(HttpConnection c, long nanos) { c.startNanos = nanos; }
    public static long getStartNanos(HttpConnection c) { return c.startNanos; }
    public static void setLastTime(HttpConnection c, long nanos) { c.lastNanos = nanos; }
    public static void setPauseTime(HttpConnection c, long nanos) { c.elapsedNanos = nanos; }
    public static TransferStats getStats(HttpConnection c) { return c.stats; }
    public static BigDecimal getIncrement(HttpConnection c) { return c.overheadBytes; }
    public static List<ProgressListener> getListeners(HttpConnection c) { return c.listeners; }
    public static boolean isFinished(HttpConnection c) { return c.suppressProgress; }
    public static boolean isAborted(HttpConnection c) { return c.aborted; }
    public static void disconnect(HttpConnection c) { c.disconnect(); }
    public static OutputStream getStream(HttpConnection c) { return c.stream; }
    public static void setStream(HttpConnection c, OutputStream stream) { c.stream = stream; }
    public static void setClient(HttpConnection c, FtpClient client) { c.client = client; }
    public static void setRunning(HttpConnection c, boolean running) { c.running = running; }

    /** Stamps the end of a transfer that no shared stats track. */
    public static void finishTransfer(HttpConnection c) { c.lastNanos = System.nanoTime(); }
}
