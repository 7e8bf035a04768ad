/*
 * Checks the pool registry behind ThreadPoolHelp.Builder. build() returns one shared executor for
 * each pair of pool type and pool name. A later build with the same pair ignores its own thread
 * count. buildScheduled() gives an executor only for scheduled pools and null for other types.
 * Each test uses its own "test-" name, so pools registered by one test do not stand in for
 * another's.
 */
package com.app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPoolHelpTest {

    @Test
    public void poolsAreSharedByTypeAndName() {
        ExecutorService first = ThreadPoolHelp.Builder.newFixed(2).setPoolName("test-shared").build();
        // The second request's thread count is ignored: the registered pool comes back.
        assertSame(first, ThreadPoolHelp.Builder.newFixed(5).setPoolName("test-shared").build());
        // The same name under another type is another pool.
        assertNotSame(first, ThreadPoolHelp.Builder.newSingle().setPoolName("test-shared").build());
        // An empty name keeps "default".
        assertSame(ThreadPoolHelp.Builder.newCached().build(),
                ThreadPoolHelp.Builder.newCached().setPoolName("").build());
    }

    @Test
    public void onlyScheduledPoolsBuildScheduled() throws Exception {
        assertNull(ThreadPoolHelp.Builder.newFixed(1).setPoolName("test-fixed").buildScheduled());
        ScheduledExecutorService scheduled =
                ThreadPoolHelp.Builder.newScheduled(1).setPoolName("test-scheduled").buildScheduled();
        AtomicInteger runs = new AtomicInteger();
        // A task an hour away is cancelled; cancel returning true shows it had not yet run or been
        // cancelled.
        ScheduledFuture<?> cancelled = scheduled.schedule(runs::incrementAndGet, 1, TimeUnit.HOURS);
        assertTrue(cancelled.cancel(false));
        CountDownLatch ran = new CountDownLatch(1);
        // A short task is awaited to prove the pool runs work, after which a count of 0 confirms
        // the cancelled task never ran.
        scheduled.schedule(ran::countDown, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(0, runs.get());
    }
}
