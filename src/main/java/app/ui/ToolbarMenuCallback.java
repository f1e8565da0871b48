/*
 * Passes menu-close events from a toolbar's menu to each callback registered on the toolbar, and
 * declines every item selection.
 */
package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.fragment.ActionCallback;
import menu.MenuBuilder;
import menu.MenuCallback;

import java.util.Iterator;

public final class ToolbarMenuCallback implements OnMenuChangedListener, MenuCallback {
    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder) {
        ActionMenuHost actionMenuHost = toolbar.menuView.menuHost;
        // Callbacks are told only when the overflow popup is not showing. With no menu host, or a
        // host with no popup, they are always told.
        if (actionMenuHost == null || actionMenuHost.overflowPopup == null || !actionMenuHost.overflowPopup.isShowing()) {
            Iterator<ActionCallback> iterator = toolbar.callbacks.registered.iterator();
            while (iterator.hasNext()) {
                ActionCallback callback = iterator.next();
                callback.onMenuClosed(menuBuilder);
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Only checks the toolbar reference, throwing NullPointerException if it is null, then
        // returns false to report the item as not handled.
        toolbar.getClass();
        return false;
    }
}
