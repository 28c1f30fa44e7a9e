package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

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
}
