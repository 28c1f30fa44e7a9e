package app.util;

import android.util.Log;

/** The app's log, under one tag. */
public class Logger {
    private static final String TAG = "app";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
