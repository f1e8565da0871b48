/*
 * Defaults are memory, 4096-byte blocks and passive mode; 10000 bytes then show progress at 4096,
 * 8192 and 10000, as UploadTest checks.
 */
package network;

/** Upload settings: payload source (1 = memory, else a file), block size, FTP mode (2 = passive). */
public class ConnectionConfig {
    public int sourceType = 1;
    public int chunkSize = 4096;
    public int transferType = 2;

    public int getReadMode() { return sourceType; }
    public int getBlockSize() { return chunkSize; }
    public int getTransferType() { return transferType; }
}
