/*
 * Produces the same pseudo-random payload for a given seed, as an array or as a new temporary file
 * returned open.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/** Makes an upload's payload from a seed: the same bytes in memory or in a temporary file. */
public final class FileSource {
    public final int seed;
    private File file;

    public FileSource(int seed) {
        this.seed = seed;
    }

    public byte[] createBuffer(int size) {
        byte[] bytes = new byte[size];
        // A fresh Random on each call, so equal seeds and sizes always give equal bytes;
        // UploadTest relies on this.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    public RandomAccessFile createFile(int size) throws IOException {
        file = File.createTempFile("upload", ".bin");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // The file pointer is left at size, so a reader must seek before reading.
        out.write(createBuffer(size));
        return out;
    }

    /** Deletes the temporary file. */
    public void release() {
        if (file != null) file.delete();
    }
}
