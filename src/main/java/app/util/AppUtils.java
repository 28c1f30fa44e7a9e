package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Small screen and preference helpers. */
public class AppUtils {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getIntPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /** The same rule as the values-sw600dp resources: 600 dp on the shorter side. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The host's theme keeps content below the status bar, so no page needs an inset for it. */
    public static boolean needsStatusInset() {
        return false;
    }

    public static int dp(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static boolean needsTopInset() {
        return needsStatusInset();
    }

    /** The English suffix of an ordinal: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st. */
    public static String getOrdinalSuffix(int number) {
        if (number % 100 >= 11 && number % 100 <= 13) return "th";
        switch (number % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    /** The web view's own user agent, marked as the app's, so the server's pages know where they show. */
    public static String getUserAgent(WebView webView) {
        return webView.getSettings().getUserAgentString() + " Connect24App";
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static boolean hasTranslucentStatus() {
        return needsStatusInset();
    }

    /** Module pages fade their header and subheader in. */
    public static boolean animatesHeader() {
        return true;
    }

    /** Module headers stay at full size; none collapses as the page scrolls. */
    public static boolean isHeaderCollapsible() {
        return false;
    }

    public static String getDeviceName(Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static boolean hasTranslucentStatusBar() {
        return needsStatusInset();
    }

    /** Partner ids are profile ids (not numbers); topic ids are numbers. */
    public static boolean isPartnerId(String id) {
        return id != null && !id.isEmpty() && !android.text.TextUtils.isDigitsOnly(id);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDebuggable() {
        return android.os.Debug.isDebuggerConnected();
    }

    /** The server's pages keep their sign-in in cookies. */
    public static void prepareWebView(Context context) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
    }

    public static int getIntValue(Context context, String key) {
        return getIntPref(context, key);
    }

    public static int getIntSetting(Context context, String key) {
        return getIntPref(context, key);
    }

    public static boolean needsStatusBarPadding() {
        return needsStatusInset();
    }

    /** ViewPager takes a page change listener on every supported version. */
    public static boolean hasPageListenerSupport() {
        return true;
    }

    /** The body of a GET request as text; an IOException for any answer but 200. */
    public static String readUrl(String url) throws IOException {
        return new String(readBytes(url), StandardCharsets.UTF_8);
    }

    /** The body of a GET request; an IOException for any answer but 200. */
    public static byte[] readBytes(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(url + ": " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /** Where the project's data folders (downloaded modules such as the floorplan) live. */
    public static File getDataDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean supportsElevation() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static String ordinalSuffix(int number) {
        return getOrdinalSuffix(number);
    }

    public static boolean isLoggedIn(app.common.SessionStore session) {
        return session != null && !android.text.TextUtils.isEmpty(session.profileId);
    }
}
