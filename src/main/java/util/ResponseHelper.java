/*
 * Reads one block of an upload's payload from memory or from a file, and delivers an error message
 * to every listener.
 */
package util;

import listener.ProgressListener;
import network.ConnectionConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public final class ResponseHelper {
    private ResponseHelper() {}

    /** The size bytes at position: from the array when sourceType is 1, else from the file. */
    public static byte[] readChunk(int sourceType, byte[] buffer, RandomAccessFile file, long position, int size) throws IOException {
        // position is cast to int, and a range past the buffer's end comes back zero-padded; for
        // example, position 8192 and size 1808 of 10000 bytes is the last block.
        if (sourceType == 1) return Arrays.copyOfRange(buffer, (int) position, (int) position + size);
        byte[] chunk = new byte[size];
        file.seek(position);
        // readFully throws EOFException when the file ends before size bytes.
        file.readFully(chunk);
        return chunk;
    }

    /** Tells each listener that the upload failed, with the message. */
    public static void reportError(boolean aborted, List<ProgressListener> listeners, String message) {
        // Listeners are called in list order; one that throws stops the rest.
        for (ProgressListener listener : listeners) listener.onError(message);
    }

    public static void reportException(ConnectionConfig config, boolean aborted, List<ProgressListener> listeners, String message) {
        reportError(aborted, listeners, message);
    }
}
