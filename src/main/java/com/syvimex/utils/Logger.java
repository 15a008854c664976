/*
 * Thin static wrapper over android.util.Log with a fixed default tag; several method names are
 * aliases for the same call. Every Throwable variant ends in error(Throwable), which logs at error
 * level with the throwable's toString as the message and its stack trace attached. log(String) and
 * debug(String) both log at debug level.
 */
package com.syvimex.utils;

import android.util.Log;

public final class Logger {

	private static final String TAG = "Syvimex";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * A null throwable throws NullPointerException when toString is called.
	 */
	public static void error(Throwable throwable) {
		Log.e(TAG, throwable.toString(), throwable);
	}

	public static void errorWithTag(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warning(String msg) {
		Log.w(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(Throwable throwable) {
		error(throwable);
	}

	public static void logException(Throwable throwable) {
		error(throwable);
	}

	public static void printException(Throwable throwable) {
		error(throwable);
	}

	public static void printStackTrace(Throwable throwable) {
		error(throwable);
	}
}
