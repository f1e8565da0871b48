/*
 * Called with a selected menu item; returns a boolean to its caller.
 */
package app.ui;

import android.view.MenuItem;

public interface OnMenuChangedListener {
    boolean onMenuItemSelected(MenuItem item);
}
