package app.util;

import android.util.Log;

/** The app's log, under one tag. */
public class Logger {
    private static final String TAG = "app";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /** Text sizes in sp, small to large, as the badge lines pick them. */
    public static final float[] TEXT_SIZES = {14f, 18f, 24f};

    /** The project text that follows a points figure. */
    public static final int pointsLabelKey = 202;

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
