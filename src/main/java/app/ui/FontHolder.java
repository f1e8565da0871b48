package app.ui;

/** The owner of a text view whose typeface is applied later by a TypefaceOrHttpWriteTask. */
public class FontHolder {
}
