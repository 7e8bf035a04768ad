/*
 * Singleton with helpers that wrap a DealWithRunnable in a Runnable and submit it to a cached or
 * single-thread pool from ThreadPoolHelp.Builder, under the default name or a given one.
 */
package com.app.thread;

import com.app.utils.BaseUtils;

import org.jetbrains.annotations.NotNull;

public class ThreadUtils {

    private ThreadUtils(){

    }


    private static ThreadUtils instance ;


    public static ThreadUtils getInstance() {

        if(BaseUtils.isNull(instance)) {
            synchronized (ThreadUtils.class){
                // Checked again inside the lock so two threads that both passed the first check
                // create only one instance.
                if(BaseUtils.isNull(instance)) {
                    instance = new ThreadUtils();
                }
            }
        }

        return instance;
    }


    public void runCached(@NotNull DealWithRunnable dealWithRunnable) {

        // Every unnamed call resolves to the one pool stored as CACHED_default, so all such
        // callbacks share its threads.
        ThreadPoolHelp.Builder.newCached().build().execute(new Runnable() {
            @Override
            public void run() {
               dealWithRunnable.run2();
            }
        });
    }


    public void runCachedNamed(@NotNull String poolName, @NotNull DealWithRunnable dealWithRunnable) {

        ThreadPoolHelp.Builder.newCached().setPoolName(poolName).build().execute(new Runnable() {
            @Override
            public void run() {
                dealWithRunnable.run2();
            }
        });
    }


    public void runSingleNamed(@NotNull String poolName, @NotNull DealWithRunnable dealWithRunnable) {

        // A single-thread executor runs tasks one at a time in submission order, so callbacks
        // given the same name never overlap.
        ThreadPoolHelp.Builder.newSingle().setPoolName(poolName).build().execute(new Runnable() {
            @Override
            public void run() {
                dealWithRunnable.run2();
            }
        });
    }


    public void runSingle(@NotNull DealWithRunnable dealWithRunnable) {

        ThreadPoolHelp.Builder.newSingle().build().execute(new Runnable() {
            @Override
            public void run() {
                dealWithRunnable.run2();
            }
        });
    }


    public interface DealWithRunnable{
       void run2();
    }

}
