/*
 * Creates a ThreadPoolExecutor from values set through chained setters; the base build() calls
 * createExecutor only when the shared map lacks a CUSTOM pool of that name, so setters matter only
 * for the first build per name.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomBuilder extends ThreadPoolBuilder<ExecutorService> {

    /**
     * 类型参数
     */
    private int corePoolSize = 1;
    private int maxPoolSize = Integer.MAX_VALUE;
    private long keepAliveTime = 60L;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * A SynchronousQueue holds no tasks; each one is handed straight to a thread.
     */
    private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();


    @Override
    protected ExecutorService createExecutor() {
        // ThreadPoolExecutor throws IllegalArgumentException when corePoolSize or keepAliveTime is
        // negative or maxPoolSize is zero or below corePoolSize, and NullPointerException for a
        // null queue or unit.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue);
    }

    @Override
    protected ThreadPoolType getPoolType() {
        return ThreadPoolType.CUSTOM;
    }


    public CustomBuilder setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public CustomBuilder setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public CustomBuilder setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public CustomBuilder setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CustomBuilder setWorkQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
        return this;
    }
}
