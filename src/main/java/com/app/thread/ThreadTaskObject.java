/*
 * Base Runnable whose constructor obtains the cached pool for its name, or default when none is
 * given, so execute() runs this object's run() on the pool shared under that name.
 */
package com.app.thread;

import java.util.concurrent.ExecutorService;

/**
 * 在可缓存的线程池中执行自身的任务
 */
public abstract class ThreadTaskObject implements Runnable {
	
	private ExecutorService executor = null;
	
	private String poolName = null;


	public ThreadTaskObject() {
		initExecutor();
	}
	
	
	public ThreadTaskObject(String poolName) {
		this.poolName = poolName;
		initExecutor();
	}


	private void initExecutor() {
		 executor = ThreadPoolHelp.Builder.newCached().setPoolName(poolName).build();
	}


	public void execute() {
		executor.execute(this);
	}


	
}
