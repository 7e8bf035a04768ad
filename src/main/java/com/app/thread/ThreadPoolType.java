package com.app.thread;

/**
 * 线程池列表
 */
public enum ThreadPoolType {

    //可缓存的线程池
    CACHED,

    //指定线程数的线程池
    FIXED,

    //可调度的线程池
    SCHEDULED,

    //单线程的线程池
    SINGLE,

    //自定义的线程
    CUSTOM
}
