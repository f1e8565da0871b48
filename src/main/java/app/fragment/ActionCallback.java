/*
 * Told when the toolbar's menu closes, with that menu.
 */
package app.fragment;

import menu.MenuBuilder;

/** Registered on a toolbar to hear of its menu; see ToolbarMenuCallback. */
public interface ActionCallback {
    void onMenuClosed(MenuBuilder menu);
}
