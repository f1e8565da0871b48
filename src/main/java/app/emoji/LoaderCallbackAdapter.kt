/*
 * Wraps a callback so that the pool the font loaded on is shut down after either outcome, even
 * when the wrapped callback throws.
 */
package app.emoji

import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor

/** Passes the load's outcome on to the callback, then shuts the loading executor down. */
class LoaderCallbackAdapter(private val callback: EmojiLoadCallback, private val executor: ThreadPoolExecutor) : EmojiLoadCallback {
    override fun onLoaded(font: ByteBuffer) {
        try {
            callback.onLoaded(font)
        } finally {
            // shutdown lets queued tasks finish but rejects new ones, so later loads on this pool
            // fail.
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
