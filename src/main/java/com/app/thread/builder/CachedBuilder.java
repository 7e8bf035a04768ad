/*
 * Supplies an Executors cached thread pool, which starts threads on demand and reuses idle ones,
 * stored under the CACHED type.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可缓存的线程池
 */
public class CachedBuilder extends ThreadPoolBuilder<ExecutorService> {

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newCachedThreadPool();
    }

    @Override
    protected ThreadPoolType getPoolType() {
        return ThreadPoolType.CACHED;
    }
}
