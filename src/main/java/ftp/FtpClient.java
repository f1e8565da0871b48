/*
 * Applies the data-connection mode and file type just before each store, from fields that can be
 * changed between stores.
 */
package ftp;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;
import java.io.OutputStream;

/** Commons Net's FTPClient with its data-connection mode and file type as fields, applied by storeFileStream(). */
public class FtpClient extends FTPClient {
    public int dataConnectionMode = ACTIVE_LOCAL_DATA_CONNECTION_MODE;
    public String passiveHost;
    public int passivePort = -1;
    public int fileType = ASCII_FILE_TYPE;

    /** Opens the upload stream to path (STOR), or returns null when the server refuses it. */
    @Override
    public OutputStream storeFileStream(String path) throws IOException {
        // Any mode but passive, the default included, selects active mode.
        if (dataConnectionMode == PASSIVE_LOCAL_DATA_CONNECTION_MODE) enterLocalPassiveMode();
        else enterLocalActiveMode();
        // With the default ASCII type, Commons Net translates line endings as it writes;
        // BINARY_FILE_TYPE sends the bytes unchanged.
        setFileType(fileType);
        return super.storeFileStream(path);
    }
}
