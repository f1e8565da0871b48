/*
 * Told when a MenuBuilder closes, with that menu as its argument.
 */
package menu;

public interface MenuCallback {
    void onCloseMenu(MenuBuilder menu);
}
