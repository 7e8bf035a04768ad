/*
 * Supplies an Executors single-thread executor, which runs its tasks one after another, stored
 * under the SINGLE type and pool name.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程的线程池
 */
public class SingleBuilder extends ThreadPoolBuilder<ExecutorService> {

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    @Override
    protected ThreadPoolType getPoolType() {
        return ThreadPoolType.SINGLE;
    }
}
