/*
 * Runs one of several deferred actions, chosen by kind, on a target and payload whose types depend
 * on that kind. Kinds 2, 4 and 5 detach a delegate's text watcher from an edit field, and kind 3
 * copies an auto-complete popup's visibility into its presenter. Kind 0 closes an action menu and
 * shows its overflow popup, kind 6 runs the payload, and kind 7 writes the payload bytes to an
 * HTTP connection's socket. Any other kind drains a task queue, running each task in turn and
 * handing itself back to the queue's executor when the loop runs long.
 */
package app.ui;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import network.HttpConnection;
import logging.Logger;
import tags.LogTag;
import tasks.TaskQueue;
import executor.TaskExecutor;
import menu.MenuCallback;
import textinput.DropdownHolder;
import textinput.DropdownPresenter;
import textinput.DropdownState;
import textinput.DropdownWatcher;
import textinput.TextWatcherHolder;
import util.ResponseHelper;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

public final class MultiTask implements Runnable {
    /**
     * Each kind casts target and payload to its own types, so a kind paired with the wrong objects
     * throws ClassCastException in run.
     */
    public final int kind;
    public final Object target;
    /**
     * Not final because the queue-draining branch replaces it with each next task.
     */
    public Object payload;

    public MultiTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Counts the tasks the queue-draining loop has run in this call. It is never reset within
        // the call.
        int count = 0;

        switch(this.kind) {
            case 6: {
                final Runnable runnable = (Runnable) this.payload;
                // A null payload makes kind 6 a no-op.
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }
            case 5: {
                final DropdownHolder holder = (DropdownHolder) this.target;
                final EditText textView = (EditText) this.payload;
                final DropdownWatcher delegate = (DropdownWatcher) holder.delegate;
                // Kinds 5, 4 and 2 do the same removal and differ only in which delegate type
                // holds the watcher.
                textView.removeTextChangedListener(delegate.textWatcher);
                break;
            }
            case 4: {
                final DropdownHolder holder = (DropdownHolder) this.target;
                final AutoCompleteTextView textView = (AutoCompleteTextView) this.payload;
                final DropdownPresenter delegate = (DropdownPresenter) holder.delegate;
                textView.removeTextChangedListener(delegate.textWatcher);
                break;
            }
            case 3: {
                final DropdownState state = (DropdownState) this.target;
                final AutoCompleteTextView textView = (AutoCompleteTextView) this.payload;
                final boolean showing = textView.isPopupShowing();
                DropdownPresenter delegate = (DropdownPresenter) state.delegate;
                // The callback runs before popupShowing is overwritten, so during it the field
                // still holds the previous value.
                delegate.onPopupVisibilityChanged(showing);
                delegate.popupShowing = showing;
                break;
            }
            case 2: {
                final DropdownHolder holder = (DropdownHolder) this.target;
                final EditText textView = (EditText) this.payload;
                final TextWatcherHolder delegate = (TextWatcherHolder) holder.delegate;
                textView.removeTextChangedListener(delegate.textWatcher);
                break;
            }
            case 0: {
                final ActionMenuHost actionMenuHost = (ActionMenuHost) this.target;
                // Closes the current menu through its callback, if both exist, before touching the
                // popup.
                if (actionMenuHost.menu != null) {
                    final MenuCallback callback = actionMenuHost.menu.callback;
                    if (callback != null) {
                        callback.onCloseMenu(actionMenuHost.menu);
                    }
                }
                // The popup is handled only while the menu view is attached to a window, which is
                // shown by a non-null window token.
                if (actionMenuHost.menuView != null && actionMenuHost.menuView.getWindowToken() != null) {
                    final ActionPopup actionPopup = (ActionPopup) this.payload;
                    // A popup that is already showing is just recorded. A hidden one is shown and
                    // recorded only if it has an anchor view, otherwise overflowPopup keeps its
                    // old value.
                    if (!actionPopup.isShowing()) {
                        if (actionPopup.anchorView != null) {
                            actionPopup.show(0, 0, false, false);
                            actionMenuHost.overflowPopup = actionPopup;
                        }
                    } else {
                        actionMenuHost.overflowPopup = actionPopup;
                    }
                }
                // pendingOpen is cleared on every path through kind 0.
                actionMenuHost.pendingOpen = null;
                break;
            }
            case 7: {
                final HttpConnection httpConnection = (HttpConnection) this.target;
                List listeners = httpConnection.listeners;
                Socket s = httpConnection.socket;
                // A null or closed socket makes kind 7 do nothing.
                if (s != null && !s.isClosed()) {
                    try {
                        if (httpConnection.socket.getOutputStream() != null) {
                            // A non-zero send result is turned into a timeout, so it takes the
                            // same error path as a real one.
                            if (HttpConnection.send(httpConnection, (byte[])this.payload) != 0) {
                                throw new SocketTimeoutException();
                            }
                        }
                        // Success, or a null output stream, returns without disconnecting.
                        return;
                    } catch (SocketTimeoutException e) {
                        // A timeout reports a fixed message and aborts. Any other IOException
                        // reports its own message instead. Both then disconnect.
                        ResponseHelper.reportError(httpConnection.aborted, listeners, "Error occurred while writing to socket");
                        httpConnection.abort();
                    } catch (IOException e) {
                        ResponseHelper.reportException(httpConnection.config, httpConnection.aborted, listeners, e.getMessage());
                    }
                    httpConnection.disconnect();
                    return;
                }
                break;
            }
            default: {
                TaskQueue queue;
                TaskExecutor taskExecutor;
                // Runs queued tasks, handing control back to the executor after 16 in a row if it asks for it
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable t) {
                        // A failing task is logged rather than rethrown, so the remaining queued
                        // tasks still run.
                        Logger.handleError(LogTag.DEFAULT, t);
                    }
                    queue = (TaskQueue) this.target;
                    // The loop ends as soon as the queue has no next task.
                    Runnable next = queue.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    // From the 16th task on, count stays at 16 or more, so every further task asks
                    // the executor whether to yield.
                    if (++count < 16) {
                        continue;
                    }
                    taskExecutor = queue.executor;
                    if (taskExecutor.needsDispatch()) {
                        break;
                    }
                }
                // Resubmits this same object with payload already set to the next task, so the
                // resumed run starts with that task.
                taskExecutor.dispatch(queue, this);
                return;
            }
        }
        return;
    }
}
