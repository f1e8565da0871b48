package app.emoji

import android.content.Context

/** The emoji font config: the context and, once app.util.Logger.createFontConfig has found a font, its loader. */
class EmojiConfigHolder(val context: Context, val metadataLoader: FontLoader? = null)
