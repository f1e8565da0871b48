/*
 * Passes its TextWatcher up to TextWatcherHolder and adds no behavior.
 */
package textinput;

import android.text.TextWatcher;

public class DropdownWatcher extends TextWatcherHolder {
    public DropdownWatcher(TextWatcher textWatcher) {
        super(textWatcher);
    }
}
