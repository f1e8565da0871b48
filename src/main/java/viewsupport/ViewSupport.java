/*
 * Sets a view's transition name, which matches shared elements between transitions.
 */
package viewsupport;

import android.view.View;

public final class ViewSupport {
    private ViewSupport() {}

    public static void setViewName(View view, String name) { view.setTransitionName(name); }
}
