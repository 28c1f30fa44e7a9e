package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's full profile and points, kept per profile id in SharedPreferences. */
public class ProfileStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("profiles", Context.MODE_PRIVATE);
    }

    public static void saveProfile(Context context, String profileId, String profileJson) {
        prefs(context).edit().putString("profile_" + profileId, profileJson).apply();
    }

    public static void savePoints(Context context, String profileId, String points) {
        prefs(context).edit().putInt("points_" + profileId, Integer.parseInt(points.trim())).apply();
    }
}
