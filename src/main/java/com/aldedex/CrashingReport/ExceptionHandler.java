package com.aldedex.CrashingReport;

import android.content.Context;
import android.util.Log;

/**
 * Default uncaught-exception handler: logs the crash with the screen it was installed from, then
 * hands it on to the handler that was in place before, so the process still dies as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandler";
    private final String name;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    public ExceptionHandler(Context context, String name) {
        // Only the name is kept, so the handler does not hold the screen in memory.
        this.name = name;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + name + " on thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
