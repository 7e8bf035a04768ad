/*
 * Builds or reuses executors through a chained Builder: a static factory fixes the pool type and
 * its sizing, setPoolName picks a name, and build() hands these to the matching ThreadPoolBuilder
 * subclass. That subclass looks in a static map keyed by type and name, so every later build with
 * the same type and name returns the first executor, whatever sizes are passed then.
 * buildScheduled() follows the same path and narrows the result to a ScheduledExecutorService.
 */
package com.app.thread;

import com.app.thread.builder.CachedBuilder;
import com.app.thread.builder.CustomBuilder;
import com.app.thread.builder.FixedBuilder;
import com.app.thread.builder.ScheduledBuilder;
import com.app.thread.builder.SingleBuilder;
import com.app.thread.builder.ThreadPoolBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelp {


    /**
     * 建造者类，支持链式调用
     */
    public static class Builder {
        /**
         * 线程池名称
         */
        private String poolName = null;
        /**
         * Set by the factory method; createBuilder compares it with each type, and a null value
         * matches no branch, leaving builder as it was.
         */
        private ThreadPoolType poolType = null;

        /**
         * 线程数
         */
        private int threadCount = 1;

        /**
         * The values from here to workQueue are read only for CUSTOM, and createBuilder passes
         * every one of them on to CustomBuilder.
         */
        private int corePoolSize = 1;
        private int maxPoolSize = Integer.MAX_VALUE;
        private long keepAliveTime = 60L;

        private TimeUnit timeUnit = TimeUnit.SECONDS;

        private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();


        /**
         * Concrete builder made by the last createBuilder call; build() and buildScheduled() go
         * through it.
         */
        private ThreadPoolBuilder<ExecutorService> builder = null;

        /**
         * 默认的线程池初始化
         */
        public Builder(ThreadPoolType threadPoolType) {
            this.poolType = threadPoolType;
        }


        /**
         * threadCount is the pool size for FIXED and the core size for SCHEDULED; other types
         * ignore it.
         */
        public Builder(ThreadPoolType threadPoolType, int threadCount) {
            this.poolType = threadPoolType;
            this.threadCount = threadCount;
        }

        /**
         * 自定义线程池的初始化
         */
        public Builder(ThreadPoolType threadPoolType,
                   int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit,
                   BlockingQueue<Runnable> workQueue) {
            this.poolType = threadPoolType;
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.timeUnit = timeUnit;
            this.workQueue = workQueue;
        }


        public static Builder newCached() {
            return new Builder(ThreadPoolType.CACHED);
        }


        public static Builder newFixed(int threadCount) {
            return new Builder(ThreadPoolType.FIXED, threadCount);
        }

        /**
         * @return Builder对象
         */
        public static Builder newSingle() {
            return new Builder(ThreadPoolType.SINGLE);
        }


        /**
         * @param coreThreadCount 核心线程数
         * @return Builder对象
         */
        public static Builder newScheduled(int coreThreadCount) {
            return new Builder(ThreadPoolType.SCHEDULED, coreThreadCount);
        }


        public static Builder newCustom(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue) {
            return new Builder(ThreadPoolType.CUSTOM, corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue);
        }


        /**
         * 设置线程池名称，看池以单例还是重复使用
         * 不设置 则默认为default
         * 如果名称相同，则会用用以前的池
         */

        public Builder setPoolName(String poolName) {
            // Null or empty names are passed on but ignored by ThreadPoolBuilder.setPoolName, so
            // the pool is stored under the name default.
            this.poolName = poolName;
            return this;
        }


        public ExecutorService build() {
            // A fresh concrete builder is made on each call; reuse comes only from the shared map.
            // Example: newFixed(4).setPoolName("io").build() stores key FIXED_io, and a later
            // newFixed(8).setPoolName("io").build() returns that same 4-thread pool.
            createBuilder();
            return builder.build();
        }


        public ScheduledExecutorService buildScheduled() {
            createBuilder();

            // The first build() stores the pool in the shared map, so the second fetches the same
            // instance. Other types give executors such as the ThreadPoolExecutor from
            // newCachedThreadPool, which fail this check and yield null.
            if (builder.build() instanceof ScheduledExecutorService) {
                return (ScheduledExecutorService) builder.build();
            } else {
                return null;
            }

        }

        /**
         * 通过 线程类型和线程名称生成线程池
         */
        private void createBuilder() {

            if (poolType == ThreadPoolType.CACHED) {  //可缓存使用的线程池

                builder = new CachedBuilder()
                        .setPoolName(poolName);

                return;
            }


            if (poolType == ThreadPoolType.FIXED) {  //固定个数的线程池使用
                builder = new FixedBuilder()
                        .setThreadCount(threadCount)
                        .setPoolName(poolName);

                return;
            }


            if (poolType == ThreadPoolType.SCHEDULED) {  //可调度的线程池使用


                // threadCount here comes from newScheduled(coreThreadCount) and becomes the core
                // size.
                builder = new ScheduledBuilder()
                        .setCorePoolSize(threadCount)
                        .setPoolName(poolName);

                return;
            }


            if (poolType == ThreadPoolType.SINGLE) { //单线程的线程池


                builder = new SingleBuilder()
                        .setPoolName(poolName);
                return;
            }


            if (poolType == ThreadPoolType.CUSTOM) {  //自定义的线程池


                builder = new CustomBuilder()
                        .setCorePoolSize(corePoolSize)
                        .setMaxPoolSize(maxPoolSize)
                        .setKeepAliveTime(keepAliveTime)
                        .setTimeUnit(timeUnit)
                        .setWorkQueue(workQueue)
                        .setPoolName(poolName);

                return;
            }

        }

    }

}
