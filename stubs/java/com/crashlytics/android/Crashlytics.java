// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the one call this app makes,
// writing the exception to the Android log instead of a crash-report service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
