/*
 * Does one of two unrelated jobs, fixed by which constructor built the task. Kind 0 applies a
 * typeface and style to a TextView. Kind 1 sends an HTTP POST whose body is style bytes from a
 * FileSource, held either in memory or in a file, over the connection's open socket. Kind 1 writes
 * the header, then full chunks, then a remainder, updating position, sentBytes and stats and
 * notifying progress listeners as it goes. A write failure marks the connection failed,
 * disconnects it and reports the failure to the listeners.
 */
package app.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import network.HttpConnection;
import network.ProgressInfo;
import network.TransferStats;
import listener.ProgressListener;
import util.ResponseHelper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class TypefaceOrHttpWriteTask implements Runnable {
    /**
     * Set only by the constructors: 0 for the typeface form, 1 for the upload form.
     */
    public final int kind;
    public final Object target;
    public final Object value;
    public final Object text;
    /**
     * The typeface style for kind 0, and the body length in bytes, also sent as Content-Length,
     * for kind 1.
     */
    public final int style;

    public TypefaceOrHttpWriteTask(FontHolder target, TextView text, Typeface value, int style) {
        this.kind = 0;
        this.target = target;
        this.text = text;
        this.value = value;
        this.style = style;
    }


    /**
     * text is the request path for the POST line, and value supplies the Host header.
     */
    public TypefaceOrHttpWriteTask(HttpConnection target, int style, String text, URL value) {
        this.kind = 1;
        this.target = target;
        this.text = text;
        this.value = value;
        this.style = style;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                HttpConnection connection = (HttpConnection) this.target;
                RandomAccessFile file = null;
                Socket s = connection.socket;
                // With a null or closed socket, kind 1 returns without sending anything.
                if (s != null && !s.isClosed()) {
                    FileSource source = new FileSource(16);
                    try {
                        try {
                            // Only one of buffer and file is filled. Both are passed to readChunk
                            // together with sourceType.
                            byte[] buffer = new byte[0];
                            // Source type 1 keeps the payload in memory, anything else streams it from a file
                            if (connection.config.sourceType == 1) {
                                buffer = source.createBuffer(this.style);
                            } else {
                                file = source.createFile(this.style);
                                // Reading starts at the beginning of the file.
                                file.seek(0L);
                            }
                            // The blank line ends the header. Content-Length equals style, so the
                            // chunks sent after it must add up to exactly style bytes.
                            String uploadHeader = "POST " + (String) this.text + " HTTP/1.1\r\n" +
                                    "Host: " + ((URL) this.value).getHost() + "\r\n" +
                                    "Accept: */*\r\n" +
                                    "Content-Length: " + this.style + "\r\n" +
                                    "\r\n";
                            // Both counters restart at zero for every upload, so position indexes
                            // the source from its first byte.
                            connection.position = 0;
                            connection.sentBytes = 0;
                            int chunkSize = connection.config.chunkSize;
                            // The body goes out as fullChunks chunks of chunkSize bytes plus a
                            // remainder. For example, style 10000 and chunkSize 4096 give 2 full
                            // chunks and 1808 remainder bytes. chunkSize must be positive.
                            int fullChunks = this.style / chunkSize;
                            int chunkRemainder = this.style % chunkSize;
                            byte[] chunk;
                            int i;
                            // A null output stream breaks out of the switch before anything is
                            // sent. The finally block still closes the file.
                            if (connection.socket.getOutputStream() == null) {
                                break;
                            }
                            if (HttpConnection.send(connection, uploadHeader.getBytes()) != 0) {
                                throw new SocketTimeoutException();
                            }
                            // Timing starts only after the header has gone out.
                            connection.startNanos = System.nanoTime();
                            connection.lastNanos = System.nanoTime();
                            connection.elapsedNanos = 0L;
                            // firstWrite is cleared on first use, so the stats start time is taken
                            // from the first upload only.
                            if (connection.stats.firstWrite && connection.stats.enabled) {
                                connection.stats.firstWrite = false;
                                connection.stats.startNanos = connection.startNanos;
                            }
                            if (connection.stats.enabled) {
                                TransferStats stats = connection.stats;
                                // overheadBytes is added once per upload, before any body bytes
                                // are counted.
                                stats.totalBytes = stats.totalBytes.add(connection.overheadBytes);
                            }
                            i = 0;
                            while(i < fullChunks) {
                                chunk = ResponseHelper.readChunk(connection.config.sourceType, buffer, file, connection.position, chunkSize);
                                if (HttpConnection.send(connection, chunk) != 0) {
                                    throw new SocketTimeoutException();
                                }
                                connection.position += chunkSize;
                                connection.sentBytes += chunkSize;
                                if (connection.stats.enabled) {
                                    connection.stats.addBytes(chunkSize);
                                }
                                // Listeners get one progress event per full chunk unless progress
                                // is suppressed.
                                if (!connection.suppressProgress) {
                                    ProgressInfo info = connection.createProgress(3);
                                    for(int j = 0; j < connection.listeners.size(); ++j) {
                                        connection.listeners.get(j).onProgress(info);
                                    }
                                }
                                ++i;
                            }
                            // The remainder is read even when it is 0, but it is sent only when it
                            // is not 0. A 0 remainder leaves position and sentBytes unchanged.
                            chunk = ResponseHelper.readChunk(connection.config.sourceType, buffer, file, connection.position, chunkRemainder);
                            if (chunkRemainder != 0 && HttpConnection.send(connection, chunk) != 0) {
                                throw new SocketTimeoutException();
                            }
                            connection.position += chunkRemainder;
                            connection.sentBytes += chunkRemainder;
                            if (connection.stats.enabled) {
                                connection.stats.addBytes(chunkRemainder);
                            }
                            // One more progress event follows the remainder, even when the
                            // remainder is 0.
                            if (!connection.suppressProgress) {
                                ProgressInfo info = connection.createProgress(3);
                                i = 0;
                                while(true) {
                                    if (i >= connection.listeners.size()) {
                                        break;
                                    }
                                    ProgressListener listener = connection.listeners.get(i);
                                    listener.onProgress(info);
                                    ++i;
                                }
                            }
                            // Leaves the switch, so the finally block runs before the method ends.
                            break;
                        } catch (SocketTimeoutException timeout) {
                            // Both failure paths clear suppressProgress, set failed and disconnect
                            // before reporting. Only the timeout path calls abort, and it does so
                            // before disconnecting.
                            connection.suppressProgress = false;
                            connection.failed = true;
                            connection.abort();
                            connection.disconnect();
                            // Unless the upload was aborted, listeners get a fixed message;
                            // otherwise they get the exception's message.
                            if (!connection.aborted) {
                                ResponseHelper.reportError(connection.aborted, connection.listeners, "Error occurred while writing to socket");
                            } else {
                                ResponseHelper.reportException(connection.config, connection.aborted, connection.listeners, timeout.getMessage());
                            }
                        } catch (IOException ioException) {
                            // Any other IOException always reports the exception's message.
                            connection.suppressProgress = false;
                            connection.failed = true;
                            connection.disconnect();
                            ResponseHelper.reportException(connection.config, connection.aborted, connection.listeners, ioException.getMessage());
                        }
                    } finally {
                        // Only the file-backed path closes anything. source.release runs only
                        // after file.close succeeds, and an IOException from either is ignored.
                        if (file != null) {
                            try {
                                file.close();
                                source.release();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    return;
                }
                break;
            }
            default:
                // Any kind other than 1 takes this branch, casting text to a TextView and value to
                // a Typeface.
                final TextView view = (TextView) this.text;
                final Typeface typeface = (Typeface) this.value;
                view.setTypeface(typeface, this.style);
        }
    }
}
