/*
 * getInstance lazily creates one shared pool of three threads under the class lock. excute queues
 * work that runs when a thread is free.
 */
package com.syrotor.android.chs.rent.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：联网等耗时任务交给同一个线程池执行
 */
public class ThreadManager {

	private static ThreadPoolProxy threadPoolProxy;

	private ThreadManager() {
	}

	public static synchronized ThreadPoolProxy getInstance() {
		if (threadPoolProxy == null) {
			threadPoolProxy = new ThreadPoolProxy(3);
		}
		return threadPoolProxy;
	}

	public static class ThreadPoolProxy {

		private final ExecutorService executor;

		private ThreadPoolProxy(int size) {
			executor = Executors.newFixedThreadPool(size, runnable -> {
				Thread thread = new Thread(runnable, "rent");
				// Daemon threads do not keep the process alive, and all share the name rent.
				thread.setDaemon(true);
				return thread;
			});
		}

		/** 执行任务 */
		public void excute(Runnable runnable) {
			executor.execute(runnable);
		}
	}
}
