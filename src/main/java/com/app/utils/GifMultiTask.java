/*
 * Lets AsyncTask subclasses run on one shared static thread pool instead of the default executor.
 * The pool is created the first time executeOnPool finds it null.
 */
package com.app.utils;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GifMultiTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    /**
     * The number of processors available on the device.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The initial pool size of threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * The maximum pool size.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT + 3;
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * Holds at most 1024 waiting tasks. ThreadPoolExecutor starts threads above the core size only
     * when this queue is full, and with its default policy rejects a task once the queue is full
     * and all MAX_POOL_SIZE threads are busy.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(1024);
    public static Executor executor = null;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "AlxAsyncTask #" + count.getAndIncrement());
        }
    };

    public void executeOnPool(Params... params) {
        if (executor == null) {
            createThreadPool();
        }
        super.executeOnExecutor(executor, params);
    }

    public static void createThreadPool() {
        // With 4 processors this makes 5 core and 7 maximum threads; idle threads above the core
        // count exit after 10 seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory);
    }
}
