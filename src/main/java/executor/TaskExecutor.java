/*
 * Submits a TaskQueue's workers straight to the wrapped Executor, so threads come from whatever
 * Executor the caller supplies; needsDispatch answers true every time.
 */
package executor;

import tasks.TaskQueue;

import java.util.concurrent.Executor;

/** Hands a task queue's workers to an Executor. */
public final class TaskExecutor {
    public final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    /** A worker that has run a batch hands itself back, so other work on the executor gets a turn. */
    public boolean needsDispatch() {
        return true;
    }

    public void dispatch(TaskQueue queue, Runnable worker) {
        executor.execute(worker);
    }
}
