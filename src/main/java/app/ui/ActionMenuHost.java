/*
 * Builds a new popup anchored on the menu view for each request to show the overflow menu.
 */
package app.ui;

import android.view.View;

import menu.MenuBuilder;

/** Opens a toolbar's overflow menu: the opening is posted on the menu view and kept until it runs. */
public final class ActionMenuHost {
    public final MenuBuilder menu;
    public final View menuView;
    public ActionPopup overflowPopup;
    public MultiTask pendingOpen;

    public ActionMenuHost(MenuBuilder menu, View menuView) {
        this.menu = menu;
        this.menuView = menuView;
    }

    public boolean showOverflowMenu() {
        // Each call replaces pendingOpen, so only the latest posted opening is kept.
        pendingOpen = new MultiTask(this, 0, new ActionPopup(menuView.getContext(), menuView));
        // post reports false when the view's queue can't take the task, and that answer is
        // returned as is.
        return menuView.post(pendingOpen);
    }
}
