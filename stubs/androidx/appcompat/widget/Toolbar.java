// Stand-in for appcompat's Toolbar, which no registry here serves. It holds only the shrunk member
// names that app.ui reads (a.s, G.b, K, m()) and builds the menu view, its ActionMenuHost and the menu.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.fragment.ActionCallback;
import app.ui.ActionMenuHost;
import app.ui.ExpandedState;
import app.ui.ToolbarMenuCallback;
import menu.MenuBuilder;

import java.util.concurrent.CopyOnWriteArrayList;

public class Toolbar extends FrameLayout {
    public final MenuView a;
    public final Callbacks G = new Callbacks();
    public ExpandedState K;

    public Toolbar(Context context) {
        super(context);
        a = new MenuView(context);
        addView(a);
        MenuBuilder menu = new MenuBuilder();
        menu.callback = new ToolbarMenuCallback(this);
        a.s = new ActionMenuHost(menu, a);
    }

    /** Shows the overflow menu. */
    public boolean m() {
        return a.s.showOverflowMenu();
    }

    public static class MenuView extends LinearLayout {
        public ActionMenuHost s;

        public MenuView(Context context) {
            super(context);
        }
    }

    public static class Callbacks {
        public final CopyOnWriteArrayList<ActionCallback> b = new CopyOnWriteArrayList<>();
    }
}
