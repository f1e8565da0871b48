/*
 * Builds a KeyEvent from a press or release and dispatches it to the target view; down time and
 * event time are both timeMillis, and the repeat count is 0.
 */
package app.key

import android.view.KeyEvent
import android.view.View

/** Delivers key events to its target view. */
class KeyEventHandler(val target: View) {
    /** description is the host's label of the key; the event carries only its code. */
    fun sendKey(pressed: Boolean, keyCode: Int, description: String?, timeMillis: Long) {
        val action = if (pressed) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP
        target.dispatchKeyEvent(KeyEvent(timeMillis, timeMillis, action, keyCode, 0))
    }
}
