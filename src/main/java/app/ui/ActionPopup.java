/*
 * A wrap-content PopupWindow whose content is an empty LinearLayout, dropped down from the anchor
 * view it keeps.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** The overflow menu's popup window, shown below its anchor view. */
public final class ActionPopup extends PopupWindow {
    public final View anchorView;

    public ActionPopup(Context context, View anchorView) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
    }

    /** Shows the popup at the offsets from its anchor; the flags are the caller's and change nothing here. */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // showAsDropDown puts the popup's top-left corner at the anchor's bottom-left corner,
        // shifted by x and y pixels.
        showAsDropDown(anchorView, x, y);
    }
}
