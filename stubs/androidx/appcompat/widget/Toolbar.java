// Stand-in for appcompat's Toolbar, which no registry here serves. It holds only the members that
// app.ui reads and builds the menu view, its ActionMenuHost and the menu.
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
    public final MenuView menuView;
    public final Callbacks callbacks = new Callbacks();
    public ExpandedState expandedState;

    /**
     * Builds the menu view, its host and the menu in the constructor, whereas appcompat's Toolbar
     * creates its menu view lazily when first needed.
     */
    public Toolbar(Context context) {
        super(context);
        menuView = new MenuView(context);
        addView(menuView);
        MenuBuilder menu = new MenuBuilder();
        menu.callback = new ToolbarMenuCallback(this);
        menuView.menuHost = new ActionMenuHost(menu, menuView);
    }

    /** Shows the overflow menu. */
    public boolean showOverflowMenu() {
        return menuView.menuHost.showOverflowMenu();
    }

    public static class MenuView extends LinearLayout {
        public ActionMenuHost menuHost;

        public MenuView(Context context) {
            super(context);
        }
    }

    public static class Callbacks {
        public final CopyOnWriteArrayList<ActionCallback> registered = new CopyOnWriteArrayList<>();
    }
}
