package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The saved profile, or null when none was saved for this id. */
    public static JSONObject getProfile(Context context, String profileId) {
        try {
            String saved = prefs(context).getString("profile_" + profileId, null);
            return saved == null ? null : new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getPoints(Context context, String profileId) {
        return prefs(context).getInt("points_" + profileId, 0);
    }
}
