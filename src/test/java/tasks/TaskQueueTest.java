/*
 * Stress test for TaskQueue with concurrency limits 1 and 2: forty tasks go through a TaskExecutor
 * that counts each dispatch and runs it on a four-thread pool. It checks that every task runs
 * exactly once and no more than the limit run at once. It also checks that throwing tasks are
 * logged without stopping the rest, and that with limit 1 the work takes three dispatches.
 */
package tasks;

import executor.TaskExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    static final int TASKS = 40;

    @Test
    public void queuedTasksRunOnceWithinTheLimitAndWorkersYieldAfterSixteen() throws Exception {
        for (int limit : new int[] {1, 2}) {
            ExecutorService pool = Executors.newFixedThreadPool(4);
            ShadowLog.clear();
            AtomicInteger dispatches = new AtomicInteger();
            TaskQueue queue = new TaskQueue(new TaskExecutor(task -> {
                dispatches.incrementAndGet();
                pool.execute(task);
            }), limit);
            AtomicIntegerArray runs = new AtomicIntegerArray(TASKS);
            AtomicInteger active = new AtomicInteger();
            AtomicInteger mostActive = new AtomicInteger();
            CountDownLatch submitted = new CountDownLatch(1);
            CountDownLatch done = new CountDownLatch(TASKS);
            for (int i = 0; i < TASKS; i++) {
                int index = i;
                queue.execute(() -> {
                    // Records the peak number of tasks running at once, compared against the limit
                    // at the end.
                    mostActive.accumulateAndGet(active.incrementAndGet(), Math::max);
                    try {
                        // The first tasks wait until every task is queued, so that workers run them in a row.
                        submitted.await();
                        runs.incrementAndGet(index);
                        // Every fifth task throws, giving 40 / 5 = 8 entries under the DEFAULT
                        // tag.
                        if (index % 5 == 0) throw new IllegalStateException("task " + index);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    } finally {
                        active.decrementAndGet();
                        done.countDown();
                    }
                });
            }
            submitted.countDown();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            pool.shutdown();
            assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
            for (int i = 0; i < TASKS; i++) assertEquals(1, runs.get(i));
            assertTrue(mostActive.get() <= limit);
            assertEquals(TASKS / 5, ShadowLog.getLogsForTag("DEFAULT").size());
            // With limit 1 a single worker runs the tasks in a row and yields after sixteen, so 40
            // tasks take 16 + 16 + 8, which is 3 dispatches.
            if (limit == 1) assertEquals(3, dispatches.get());
        }
    }
}
