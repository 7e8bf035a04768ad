/*
 * Base for the pool builders: build() looks in a static map keyed by pool type and name and calls
 * the subclass's createExecutor only on a miss, storing the result so later builders with the same
 * key reuse it.
 */
package com.app.thread.builder;

import com.app.thread.ThreadPoolType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public abstract class ThreadPoolBuilder<T extends ExecutorService> {
    /**
     * 线程池组
     */
    protected static Map<String, ExecutorService> pools = new ConcurrentHashMap<>();


    /**
     * 线程池名称
     */
    protected String poolName = "default";
    /**
     * 实际返回的线程池
     */
    protected ExecutorService executor = null;

    /**
     * 生成线程池
     */
    public ExecutorService build() {
        if (pools.get(getPoolType() + "_" + poolName) != null) {
            executor = pools.get(getPoolType() + "_" + poolName);
        } else {
            executor = createExecutor();
            // Example: a SingleBuilder given no name stores its executor under SINGLE_default.
            pools.put(getPoolType() + "_" + poolName, executor);
        }

        return executor;
    }


    protected abstract T createExecutor();


    protected abstract ThreadPoolType getPoolType();


    public ThreadPoolBuilder<T> setPoolName(String poolName) {

        // Null or empty names are ignored, keeping the earlier name or default.
        if (poolName != null
                && poolName.length() > 0) {
            this.poolName = poolName;
        }

        return this;
    }

}
