/*
 * Supplies a scheduled thread pool with corePoolSize core threads. Its build() replaces the base
 * lookup with obtainScheduledExecutor, which uses the same SCHEDULED_name key but also keeps the
 * result in scheduledExecutor for getScheduledExecutor.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 可调度的线程池
 */
public class ScheduledBuilder extends ThreadPoolBuilder<ExecutorService> {

    /**
     * 线程数
     */
    private int corePoolSize = 1;


    /**
     * 调度的线程池
     */
    protected ScheduledExecutorService scheduledExecutor = null;


    @Override
    protected ExecutorService createExecutor() {
        return newScheduledExecutor();
    }

    @Override
    public ExecutorService build() {
        return obtainScheduledExecutor();
    }

    protected ScheduledExecutorService newScheduledExecutor() {
        // Executors.newScheduledThreadPool throws IllegalArgumentException for a negative
        // corePoolSize.
        return Executors.newScheduledThreadPool(corePoolSize);
    }

    @Override
    protected ThreadPoolType getPoolType() {
        return ThreadPoolType.SCHEDULED;
    }

    public ScheduledExecutorService obtainScheduledExecutor() {
        if (pools.get(getPoolType() + "_" + poolName) != null) {

            // The cast holds for entries this class stored, since both of its creation paths go
            // through newScheduledExecutor.
            scheduledExecutor = (ScheduledExecutorService) pools.get(getPoolType() + "_" + poolName);
        } else {
            scheduledExecutor = newScheduledExecutor();
            pools.put(getPoolType() + "_" + poolName, scheduledExecutor);
        }

        return scheduledExecutor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        // Null until obtainScheduledExecutor or build has run on this builder.
        return scheduledExecutor;
    }


    public ScheduledBuilder setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }
}
