/*
 * Receives progress snapshots, a final snapshot on completion, and a message on failure.
 */
package listener;

import network.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progress);
    void onComplete(ProgressInfo progress);
    void onError(String message);
}
