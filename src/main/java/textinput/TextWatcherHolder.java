/*
 * Base of the dropdown delegate chain, keeping its watcher in a final field.
 */
package textinput;

import android.text.TextWatcher;

/** An end-icon delegate of a text field, with the watcher it attaches to the field. */
public class TextWatcherHolder {
    public final TextWatcher textWatcher;

    public TextWatcherHolder(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
