/*
 * Looks up content providers that answer the LOAD_EMOJI_FONT intent and builds the emoji config
 * from the first one's authority, with a FontLoader pointed at a fixed font path under it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.emoji.EmojiConfigHolder
import app.emoji.FontLoader

object Logger {
    /** The config of the device's emoji font provider, found through the PackageManager, or null with none. */
    fun createFontConfig(context: Context): EmojiConfigHolder? {
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.providerInfo ?: return null
        val fontUri = Uri.parse("content://${provider.authority}/emojicompat-emoji-font")
        return EmojiConfigHolder(context, FontLoader(context, fontUri))
    }
}
