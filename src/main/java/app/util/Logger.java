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

    public static final int NO_SESSIONS_MESSAGE = 3020;
    public static final int LOGOUT_LABEL = 3021;
    public static final int PROFILE_SETTINGS_LABEL = 3022;
    public static final int LOGOUT_TITLE = 3023;
    public static final int LOGOUT_MESSAGE = 3024;
    public static final int DIALOG_TITLE = 3025;
}
