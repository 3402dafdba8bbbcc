package com.syrotor.android.chs.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs the app's HttpRequests off the UI thread.
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
