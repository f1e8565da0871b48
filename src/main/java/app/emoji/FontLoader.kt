/*
 * Reads the whole font into a heap ByteBuffer on the executor and reports either the buffer or the
 * exception to the callback.
 */
package app.emoji

import android.content.Context
import android.net.Uri
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** Reads the emoji font from its content provider on the executor set under lock. */
class FontLoader(private val context: Context, private val fontUri: Uri) {
    val lock = Any()
    var executor: Executor? = null

    fun load(callback: EmojiLoadCallback) {
        // executor must be set before load; a null one throws on the caller's thread and nothing
        // is queued.
        synchronized(lock) { executor }!!.execute {
            val font = try {
                context.contentResolver.openInputStream(fontUri)!!.use { ByteBuffer.wrap(it.readBytes()) }
            } catch (t: Throwable) {
                callback.onFailed(t)
                return@execute
            }
            callback.onLoaded(font)
        }
    }
}
