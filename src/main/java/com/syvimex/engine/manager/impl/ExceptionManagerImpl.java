/*
 * Reports exceptions as "exception" events through the controller's module manager. Each report
 * carries the thread name and the full stack trace. enableAutoCatchException installs a default
 * handler that reports the throwable first. It then hands the throwable to the handler installed
 * before it, so any earlier crash handling still runs.
 */
package com.syvimex.engine.manager.impl;

import android.util.Log;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.manager.ExceptionManager;
import com.syvimex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class ExceptionManagerImpl implements ExceptionManager {

	@Override
	public final void enableAutoCatchException() {
		// Captured before the replacement; it is null when no default handler was set.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public final void uncaughtException(Thread thread, Throwable throwable) {
				notifyException(thread, throwable);
				// With no earlier handler, the throwable is only reported and logged.
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}

	@Override
	public final void notifyException(Thread thread, Throwable throwable) {
		Logger.printException(throwable);
		Map<String, String> data = new HashMap<String, String>();
		data.put("thread", thread.getName());
		// The data map has the keys "thread" and "stack_trace". The event is sent without a
		// progress dialog.
		data.put("stack_trace", Log.getStackTraceString(throwable));
		SyvimexController.getInstance().moduleManager.sendEvent("exception", data, false);
	}

	@Override
	public final void notifyException(Throwable throwable) {
		// Attributes the throwable to whichever thread calls this method.
		notifyException(Thread.currentThread(), throwable);
	}

}
