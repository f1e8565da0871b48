/*
 * FontLoader.load calls exactly one of these per load, on its executor's thread.
 */
package app.emoji

import java.nio.ByteBuffer

/** Hears how loading the emoji font ended: the font's bytes, or the failure. */
interface EmojiLoadCallback {
    fun onLoaded(font: ByteBuffer)
    fun onFailed(throwable: Throwable?)
}
