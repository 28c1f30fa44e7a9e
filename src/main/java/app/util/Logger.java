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

    /** Text numbers of the project's labels. */
    public static final int TITLE = 1;
    public static final int refreshLabelId = 26;
    public static final int weatherLabelId = 30;

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static final int NO_SESSIONS_MESSAGE = 3020;
    public static final int LOGOUT_LABEL = 3021;
    public static final int PROFILE_SETTINGS_LABEL = 3022;
    public static final int LOGOUT_TITLE = 3023;
    public static final int LOGOUT_MESSAGE = 3024;
    public static final int DIALOG_TITLE = 3025;

    public static final int SECTION_TIMELINE = 1510;
    public static final int SECTION_INSTAGRAM = 1511;
    public static final int SECTION_GOOGLE_PLUS = 1512;
    public static final int SECTION_DEFAULT = 1513;
    public static final int BUTTON_BACK = 1514;
    public static final int BUTTON_FORWARD = 1515;
    public static final int BUTTON_REFRESH = 1516;
    public static final int BUTTON_COMPOSE = 1517;
    public static final int NO_TWITTER_APP_MESSAGE = 1518;
    public static final int CANCEL_TITLE = 1519;
    public static final int CANCEL_MESSAGE = 1520;
    public static final int CANCEL_CONFIRM = 1521;

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
