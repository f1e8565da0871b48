/*
 * A mutable slot, null until an item is stored in it.
 */
package app.ui;

import menu.ActionItem;

/** The toolbar's item whose action view is expanded, if any. */
public final class ExpandedState {
    public ActionItem expandedItem;
}
