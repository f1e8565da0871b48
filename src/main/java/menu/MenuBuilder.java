/*
 * Holds the close callback in a public field, null until assigned.
 */
package menu;

/** A toolbar's menu; its callback hears when the menu closes. */
public class MenuBuilder {
    public MenuCallback callback;
}
