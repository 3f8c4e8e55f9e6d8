/*
 * Wraps the default uncaught exception handler: the stack trace is logged through Analytics, only
 * while tracking is on, then the crash is passed on.
 */
package com.allevan.android.goevent.goframework.managers;

import android.util.Log;

/**
 * Uncaught exception handler recording the exception before passing it to the previous handler.
 */
final class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Analytics analytics;
	private final Thread.UncaughtExceptionHandler previous;

	ExceptionReporter(Analytics analytics, Thread.UncaughtExceptionHandler previous) {
		this.analytics = analytics;
		this.previous = previous;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		analytics.trackException(Log.getStackTraceString(throwable));
		// With no earlier handler the exception stops here.
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
