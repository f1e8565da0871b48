/*
 * Tells whether an FTP reply code is a positive completion, 2xx.
 */
package reply;

import org.apache.commons.net.ftp.FTPReply;

public final class FtpReplies {
    private FtpReplies() {}

    public static boolean isPositive(int replyCode) { return FTPReply.isPositiveCompletion(replyCode); }
}
