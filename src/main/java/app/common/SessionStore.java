package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The signed-in user as the device keeps it (in the app's preferences): the profile id and the session token. */
public class SessionStore {
    public String profileId = "";
    public String token = "";

    public static SessionStore get(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SessionStore store = new SessionStore();
        store.profileId = prefs.getString("profileId", "");
        store.token = prefs.getString("token", "");
        return store;
    }

    /** Forgets the signed-in user. */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("profileId").remove("token").remove("publicId").apply();
    }
}
