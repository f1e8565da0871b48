/*
 * Robolectric tests for app.ui tasks and helpers around a Toolbar, its menu host and overflow
 * popup, dropdown text fields, a log writer, content insets and window helpers. Each test builds
 * the small object graph a MultiTask, ToolbarCollapseTask or helper needs, runs it once or a few
 * times, and asserts on the fields or views the run changed. The toolbar is the activity's
 * content, so its menu view is attached to a window, which the overflow popup needs. Posted work
 * only runs when the main looper is idled.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.os.ext.SdkExtensions;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.fragment.LogWriter;
import menu.ActionItem;
import menu.MenuBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import textinput.DropdownHolder;
import textinput.DropdownPresenter;
import textinput.DropdownState;
import window.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {
    Activity activity;
    Toolbar toolbar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        toolbar = new Toolbar(activity);
        activity.setContentView(toolbar);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void typefaceIsApplied() {
        TextView text = new TextView(activity);
        // The run applies the typeface with the requested style to the TextView; only the
        // resulting style is checked.
        new TypefaceOrHttpWriteTask(new FontHolder(), text, Typeface.MONOSPACE, Typeface.BOLD).run();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }

    @Test
    public void deferredRunnableRuns() {
        int[] runs = {0};
        // With 6 the task calls the given Runnable, and a null one is accepted without throwing,
        // so the count is 1 after both runs.
        new MultiTask(null, 6, (Runnable) () -> runs[0]++).run();
        new MultiTask(null, 6, null).run();
        assertEquals(1, runs[0]);
    }

    @Test
    public void overflowMenuOpensThroughItsPostedTask() {
        ActionMenuHost host = toolbar.menuView.menuHost;
        // ToolbarCollapseTask with 0 leaves a pending open on the host and posts it; idling runs
        // it, which clears pendingOpen and leaves a showing overflow popup.
        new ToolbarCollapseTask(toolbar, 0).run();
        assertNotNull(host.pendingOpen);
        shadowOf(getMainLooper()).idle();
        assertNull(host.pendingOpen);
        assertTrue(host.overflowPopup.isShowing());

        // A popup that already shows is recorded as it is.
        ActionPopup showing = host.overflowPopup;
        host.overflowPopup = null;
        new MultiTask(host, 0, showing).run();
        assertSame(showing, host.overflowPopup);

        // No anchor, or a menu view in no window: nothing shows, and the pending open is cleared.
        host.overflowPopup = null;
        new MultiTask(host, 0, new ActionPopup(activity, null)).run();
        assertNull(host.overflowPopup);
        Toolbar detached = new Toolbar(activity);
        // The pending open is set by hand on the detached host, so the last check shows that a
        // show which fails still clears it.
        detached.menuView.menuHost.pendingOpen = new MultiTask(detached.menuView.menuHost, 0, null);
        new MultiTask(detached.menuView.menuHost, 0, new ActionPopup(activity, detached.menuView)).run();
        assertNull(detached.menuView.menuHost.overflowPopup);
        assertNull(detached.menuView.menuHost.pendingOpen);
    }

    @Test
    public void expandedActionItemCollapses() {
        // The collapse with 1 must tolerate a toolbar with no expanded state and then a state with
        // no expanded item; only the third run, whose item has an action view, has an effect and
        // hides that view as GONE.
        new ToolbarCollapseTask(toolbar, 1).run();
        toolbar.expandedState = new ExpandedState();
        new ToolbarCollapseTask(toolbar, 1).run();
        View actionView = new View(activity);
        toolbar.expandedState.expandedItem = new ActionItem(actionView);
        new ToolbarCollapseTask(toolbar, 1).run();
        assertEquals(View.GONE, actionView.getVisibility());
    }

    @Test
    public void menuCallbacksAreVisitedOnlyWhileNoOverflowPopupShows() {
        List<MenuBuilder> closed = new ArrayList<>();
        // The registered callback sees the first close. After a shown popup is recorded on the
        // host, the second close does not reach it, so the list keeps one menu.
        toolbar.callbacks.registered.add(closed::add);
        ToolbarMenuCallback callback = (ToolbarMenuCallback) toolbar.menuView.menuHost.menu.callback;
        callback.onCloseMenu(toolbar.menuView.menuHost.menu);
        assertEquals(List.of(toolbar.menuView.menuHost.menu), closed);
        ActionPopup popup = new ActionPopup(activity, toolbar.menuView);
        popup.show(0, 0, false, false);
        toolbar.menuView.menuHost.overflowPopup = popup;
        callback.onCloseMenu(toolbar.menuView.menuHost.menu);
        assertEquals(1, closed.size());
        // A null item is not handled and gives false.
        assertFalse(callback.onMenuItemSelected(null));
    }

    @Test
    public void textWatchersAreDetached() {
        int[] edits = {0};
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { edits[0]++; }
        };
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        DropdownHolder holder = new DropdownHolder(new DropdownPresenter(watcher));
        // Each pass re-adds the watcher, runs the task on the field, then edits the text; a count
        // of 0 after the loop means each of 2, 4 and 5 removed the watcher before the edit.
        for (int kind : new int[] {2, 4, 5}) {
            field.addTextChangedListener(watcher);
            new MultiTask(holder, kind, field).run();
            field.setText("edit " + kind);
        }
        assertEquals(0, edits[0]);
    }

    @Test
    public void dropdownPresenterFollowsThePopup() {
        DropdownPresenter presenter = new DropdownPresenter(null);
        presenter.popupShowing = true;
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        // Two runs against a presenter marked as showing: the first hides it and counts one
        // visibility change, the second finds it hidden and counts nothing, so the count stays 1.
        new MultiTask(new DropdownState(presenter), 3, field).run();
        new MultiTask(new DropdownState(presenter), 3, field).run();
        assertFalse(presenter.popupShowing);
        assertEquals(1, presenter.visibilityChanges);
    }

    @Test
    public void logWriterLogsEachCompletedLine() {
        LogWriter writer = new LogWriter();
        // The eight chars are one, newline, newline, two. The first newline completes one, which
        // is logged. The empty line adds no entry. two has no newline yet and is logged only when
        // flush pushes out the tail.
        writer.write("one\n\ntwo".toCharArray(), 0, 8);
        assertEquals(List.of("one"), fragmentLogs());
        writer.flush();
        assertEquals(List.of("one", "two"), fragmentLogs());
    }

    static List<String> fragmentLogs() {
        // Messages logged under the FragmentManager tag, in the order ShadowLog captured them.
        return ShadowLog.getLogsForTag("FragmentManager").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void contentInsetsSwapSidesInRtlAndKeepUnsetOnes() {
        ContentInsets insets = new ContentInsets();
        // Left to right, setInsets(1, 2) puts the first value on the left and the second on the
        // right. In RTL the first value 3 goes to the right, and Integer.MIN_VALUE as the second
        // leaves the left at its earlier 1, while hasExplicit is set.
        insets.setInsets(1, 2);
        assertEquals(1, insets.left);
        assertEquals(2, insets.right);
        insets.isRtl = true;
        insets.setInsets(3, Integer.MIN_VALUE);
        assertEquals(1, insets.left);
        assertEquals(3, insets.right);
        assertTrue(insets.hasExplicit);
    }

    @Test
    public void windowHelpers() {
        // The static field on SdkExtensions is set through reflection, and the helper is expected
        // to read 12 back from it.
        ReflectionHelpers.setStaticField(SdkExtensions.class, "R_EXTENSION_INT", 12);
        assertEquals(12, WindowHelper.getExtensionVersion());

        int[] prepared = {0};
        View view = new View(activity);
        view.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
            public void onPrepare(WindowInsetsAnimation animation) { prepared[0]++; }
            public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> running) { return insets; }
        });
        // After clearing, a dispatched prepare must not reach the old callback, so its counter
        // stays 0.
        WindowHelper.clearAnimationCallback(view);
        view.dispatchWindowInsetsAnimationPrepare(new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 0));
        assertEquals(0, prepared[0]);

        WindowInsets.Builder builder = new WindowInsets.Builder();
        WindowHelper.setBuilderInsets(builder, WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0));
        assertEquals(Insets.of(0, 24, 0, 0), builder.build().getInsets(WindowInsets.Type.statusBars()));

        WindowInsetsController bars = activity.getWindow().getInsetsController();
        // The checks mask with both light-bar flags, so other appearance bits don't matter: both
        // set, then clearing navigation leaves status, then clearing status leaves neither.
        int status = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        int navigation = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        WindowHelper.setStatusBarsLight(bars);
        WindowHelper.setNavigationBarsLight(bars);
        assertEquals(status | navigation, bars.getSystemBarsAppearance() & (status | navigation));
        WindowHelper.clearNavigationBarsLight(bars);
        assertEquals(status, bars.getSystemBarsAppearance() & (status | navigation));
        WindowHelper.clearStatusBarsLight(bars);
        assertEquals(0, bars.getSystemBarsAppearance() & (status | navigation));
    }
}
