/*
 * Collects runnables in a FIFO queue and, on execute(), hands them out in insertion order.
 * Child-thread tasks go to one single-thread executor, so they run one after another. Main-thread
 * tasks are posted to the main looper, so the two groups advance independently. An object runs
 * once: execute() may be called only once, and release() stops dispatching and drops pending work.
 */
package com.app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 顺序执行任务
 * <p/>
 * 子线程任务交给单线程池执行，主线程任务投递到主线程
 */
public class TaskManager {
    private boolean started = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinkedList<Message> taskQueue = new LinkedList<Message>();
    /**
     * A single worker thread keeps child tasks strictly sequential in submission order.
     */
    private ExecutorService childExecutor = Executors.newSingleThreadExecutor();
    private boolean stopped;

    public TaskManager addTask(Runnable runnable) {
        return addTask(runnable, ThreadType.CHILD_THREAD);
    }

    public TaskManager addTask(Runnable runnable, ThreadType type) {
        Message message = new Message();
        message.runnable = runnable;
        message.threadType = type;
        taskQueue.add(message);
        // Returns this for chaining, e.g. addTask(a).addTask(b, ThreadType.MAIN_THREAD).execute().
        return this;
    }

    public void execute() {
        if (started) {
            // A second call is rejected because the executor has already been shut down by the
            // first.
            throw new IllegalStateException("This object cannot repeated use,please renew");
        }
        started = true;
        // Drains the queue until it is empty or release() has set stopped.
        while (!stopped) {
            Message message = taskQueue.pollFirst();
            if (message == null) {
                break;
            }
            if (message.threadType == ThreadType.CHILD_THREAD) {
                childExecutor.execute(message.runnable);
            } else {
                mainHandler.post(message.runnable);
            }
        }
        // No further tasks are accepted; child tasks already queued still run to completion, and
        // main-thread posts stay queued until release() is called.
        childExecutor.shutdown();
    }

    public void release() {
        stopped = true;
        // Interrupts a running child task and discards queued ones; both fields are then nulled,
        // so the object cannot be reused.
        childExecutor.shutdownNow();//立即关闭executor程序
        childExecutor = null;
        // A null token removes every pending post from this handler.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
    }

    public class Message {
        Runnable runnable;
        ThreadType threadType;

    }

    public enum ThreadType {
        CHILD_THREAD,
        MAIN_THREAD
    }
}
