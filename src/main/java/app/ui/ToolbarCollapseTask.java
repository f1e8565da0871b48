/*
 * Wraps one of two toolbar actions in a Runnable, chosen by kind, so that it can be posted and run
 * later.
 */
package app.ui;

import androidx.appcompat.widget.Toolbar;

import menu.ActionItem;

/**
 * Kind 0 calls toolbar.showOverflowMenu(). Any other kind collapses the toolbar's expanded action item.
 */
public final class ToolbarCollapseTask implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    /**
     * Any kind other than 0 selects the collapse branch.
     */
    public ToolbarCollapseTask(Toolbar toolbar, int kind) {
        this.kind = kind;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                toolbar.showOverflowMenu();
                break;
            }
            default: {
                // With no expanded state, or a state with no expanded item, the collapse branch
                // does nothing.
                ExpandedState expandedState = toolbar.expandedState;
                ActionItem actionItem = null;
                if (expandedState == null) {
                    actionItem = null;
                } else {
                    actionItem = expandedState.expandedItem;
                }
                if (actionItem != null) {
                    actionItem.collapseActionView();
                }
                break;
            }
        }
    }
}
