/*
 * Supplies an Executors fixed pool of threadCount threads, default 1, created only when no FIXED
 * pool of that name is stored yet.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的线程池
 */
public class FixedBuilder
        extends ThreadPoolBuilder<ExecutorService> {

    /**
     * 类型参数
     */
    private int threadCount = 1;


    @Override
    protected ExecutorService createExecutor() {
        // Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
        // negative.
        return Executors.newFixedThreadPool(threadCount);
    }


    @Override
    protected ThreadPoolType getPoolType() {
        return ThreadPoolType.FIXED;
    }


    public FixedBuilder setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }
}
