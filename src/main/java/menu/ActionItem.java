/*
 * Collapsing hides the action view with GONE, so it takes no layout space, and reports true every
 * time.
 */
package menu;

import android.view.View;

/** A menu item with an action view that can be expanded in the toolbar. */
public final class ActionItem {
    public final View actionView;

    public ActionItem(View actionView) {
        this.actionView = actionView;
    }

    /** Hides the action view. */
    public boolean collapseActionView() {
        actionView.setVisibility(View.GONE);
        return true;
    }
}
