/*
 * Sends debug, warning and error messages to the Android log under one tag, and holds fixed
 * constants that screens read: text sizes, permission bits and the numbers under which project
 * texts are looked up. The logging methods are independent static calls that keep no state, and
 * the constants are only read, so nothing here needs a call order.
 */
package app.util;

import android.util.Log;

/** The app's log, under one tag. */
public class Logger {
    /**
     * Every message goes under this one tag, so filtering the log by it shows all of the app's
     * output.
     */
    private static final String TAG = "app";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /** Text sizes in sp, small to large, as the badge lines pick them. */
    public static final float[] TEXT_SIZES = {14f, 18f, 24f};

    /** The project text that follows a points figure. */
    public static final int pointsLabelKey = 202;

    public static void warn(String message) {
        // String.valueOf turns a null message into the text "null" before it is logged; log does
        // the same.
        Log.w(TAG, String.valueOf(message));
    }

    /** Text numbers of the project's labels. */
    public static final int TITLE = 1;
    /**
     * Further label keys in the same way as TITLE: each is a lookup number into the project texts,
     * not the text itself.
     */
    public static final int refreshLabelId = 26;
    public static final int weatherLabelId = 30;

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Keys for the sessions list and sign-out texts, numbered in one run from 3020.
     */
    public static final int NO_SESSIONS_MESSAGE = 3020;
    public static final int LOGOUT_LABEL = 3021;
    public static final int PROFILE_SETTINGS_LABEL = 3022;
    public static final int LOGOUT_TITLE = 3023;
    public static final int LOGOUT_MESSAGE = 3024;
    public static final int DIALOG_TITLE = 3025;

    /**
     * Keys for the feed sections, their buttons and the cancel prompt, numbered in one run from
     * 1510 to 1521.
     */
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

    // Text numbers of the project's texts.
    public static final int MAP_UNAVAILABLE = 701;
    /**
     * Keys continuing the run from 701, for the map, search, scan, destination and permission
     * texts.
     */
    public static final int ASSET_DOWNLOAD_TITLE = 702;
    public static final int NOT_AT_EVENT_MESSAGE = 703;
    public static final int NO_EVENTS_MESSAGE = 704;
    public static final int INVALID_QR_MESSAGE = 705;
    public static final int SEARCH_BUTTON_TEXT = 706;
    public static final int SCAN_QR_TEXT = 707;
    public static final int EVENT_BUTTON_TEXT = 708;
    public static final int DESTINATION_PROMPT_TEXT = 709;
    public static final int START_HEADER_TEXT = 710;
    public static final int DESTINATION_HEADER_TEXT = 711;
    public static final int CAMERA_PERMISSION_MESSAGE = 712;
    public static final int LOCATION_PERMISSION_MESSAGE = 713;
    public static final int PERMISSION_DIALOG_TITLE = 714;
    public static final int POSITIVE_BUTTON = 715;
    public static final int NEGATIVE_BUTTON = 716;

    /** Permission bits of the signed-in user. */
    public static final int PERMISSION_ADMIN = 1;
    /**
     * Each flag is its own bit, so a value of 3 holds both: test one with (value &
     * PERMISSION_MANAGE) != 0.
     */
    public static final int PERMISSION_MANAGE = 2;

    /** Text numbers of the project, for the profile page. */
    public static final int TITLE_FIELD_7 = 49;
    /**
     * Profile page keys run from 8101, apart from the field title above.
     */
    public static final int SEARCH_HINT = 8101;
    public static final int POINTS_LABEL = 8102;
    public static final int PLACE_LABEL = 8103;
    public static final int EDIT_PROFILE_LABEL = 8104;
    // Text numbers (keys into the project's texts) of the form and session pages.
    public static final int ERROR_REQUIRED_FIELD = 110;
    public static final int ERROR_GENERIC = 111;
    public static final int HINT_FEEDBACK_TEXT = 112;
    public static final int LABEL_YES = 113;
    public static final int LABEL_NO = 114;
    public static final int CLEAR_FIELD_DESCRIPTION = 121;
    public static final int ERROR_INVALID_FORM = 122;
    public static final int PROGRESS_SUBMITTING = 123;
    public static final int ERROR_SUBMIT_FAILED = 124;
    /**
     * The confirmation, decision, empty and error messages of the session pages run from 303.
     */
    public static final int CONFIRM_MESSAGE = 303;
    public static final int DECISION_MESSAGE = 304;
    public static final int NO_DATA_MESSAGE = 305;
    public static final int GENERIC_ERROR_MESSAGE = 306;
}
