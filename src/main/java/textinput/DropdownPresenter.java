/*
 * Counts popup visibility changes; popupShowing is a public field the caller keeps up to date.
 */
package textinput;

import android.text.TextWatcher;

/** The dropdown field's delegate: follows whether the field's popup shows. */
public class DropdownPresenter extends DropdownWatcher {
    public boolean popupShowing;
    public int visibilityChanges;

    public DropdownPresenter(TextWatcher textWatcher) {
        super(textWatcher);
    }

    /** Called before popupShowing takes the new value: counts a change from the old one. */
    public void onPopupVisibilityChanged(boolean showing) {
        // Equal values count nothing: false, then true, then true again counts one.
        if (showing != popupShowing) visibilityChanges++;
    }
}
