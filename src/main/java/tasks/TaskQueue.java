/*
 * Runs tasks on a TaskExecutor with at most parallelism workers. execute queues the task and, if
 * it can claim a slot, dispatches a MultiTask worker seeded with the next queued task. nextTask is
 * how a worker gets more work or gives its slot back; running changes only through compare-and-set
 * or an atomic decrement.
 */
package tasks;

import app.ui.MultiTask;
import executor.TaskExecutor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** Runs submitted tasks on its executor, with at most parallelism workers at once. */
public final class TaskQueue {
    /**
     * The updater requires running to be a volatile int field of this class; renaming it makes
     * class initialization fail.
     */
    public static final AtomicIntegerFieldUpdater<TaskQueue> runningUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "running");

    public final TaskExecutor executor;
    public final int parallelism;
    private volatile int running;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public TaskQueue(TaskExecutor executor, int parallelism) {
        this.executor = executor;
        this.parallelism = parallelism;
    }

    public void execute(Runnable task) {
        tasks.add(task);
        if (!tryStartWorker()) return;
        // This may be a different task from the one just added; null means other workers drained
        // the queue and the slot was already given back.
        Runnable first = nextTask();
        if (first != null) executor.dispatch(this, new MultiTask(this, 8, first));
    }

    /** The next task for a worker; when none is left, gives its slot back and returns null. */
    public Runnable nextTask() {
        while (true) {
            Runnable task = tasks.poll();
            if (task != null) return task;
            runningUpdater.decrementAndGet(this);
            // A task that arrived after the poll may have found no free slot: take it back up.
            if (tasks.isEmpty() || !tryStartWorker()) return null;
        }
    }

    private boolean tryStartWorker() {
        while (true) {
            int n = running;
            // For example, with parallelism 2 and two workers running, a third execute only queues
            // its task; a parallelism of 0 starts no worker.
            if (n >= parallelism) return false;
            // A failed compare-and-set means the count moved; the loop retries with a fresh read.
            if (runningUpdater.compareAndSet(this, n, n + 1)) return true;
        }
    }
}
