/*
 * Declares ten logging methods at five levels, each with and without a Throwable, in the same
 * shapes as android.util.Log's static methods, so an implementation can forward to them.
 */
package com.syrotor.android.chs.LifeCircle.photoview.log;

/**
 * Desc: Android log 接口
 */
public interface Logger {
    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
