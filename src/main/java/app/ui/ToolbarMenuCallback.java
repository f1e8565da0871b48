package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.fragment.ActionCallback;
import menu.MenuBuilder;
import menu.MenuCallback;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ToolbarMenuCallback implements OnMenuChangedListener, MenuCallback {
    public final Toolbar toolbar;

    public ToolbarMenuCallback(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder) {
        Toolbar toolbar = this.toolbar;
        ActionMenuHost actionMenuHost = toolbar.a.s;
        // Callbacks are visited only when no overflow popup is showing. Iteration runs over the
        // copy-on-write list's snapshot.
        if (actionMenuHost == null || actionMenuHost.overflowPopup == null || !actionMenuHost.overflowPopup.isShowing()) {
            Iterator iterator = ((CopyOnWriteArrayList) toolbar.G.b).iterator();
            while (iterator.hasNext()) {
                ActionCallback callback = (ActionCallback) iterator.next();
                callback.onMenuClosed(menuBuilder);
            }
        }
    }

    /**
     * Always reports the item as not handled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        toolbar.getClass();
        return false;
    }
}
