package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The signed-in user as the device keeps it (in the app's preferences): the profile id and the session token. */
public class SessionStore {
    public String profileId = "";
    public String token = "";
    public String firstName;
    public String lastName;
    public String email;

    public static SessionStore get(Context context) {
        SessionStore store = new SessionStore();
        store.load(context, 0);
        return store;
    }

    /** Forgets the signed-in user. */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("profileId").remove("token").remove("publicId").apply();
    }

    /** Reads the signed-in user with the names saved at login (the app holds one project, configId). */
    public void load(Context context, int configId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        profileId = prefs.getString("profileId", "");
        token = prefs.getString("token", "");
        firstName = prefs.getString("firstName", null);
        lastName = prefs.getString("lastName", null);
        email = prefs.getString("email", null);
    }

    public void save(Context context) {
        // The profile id is also the user's public id, under which the leaderboard and the web pages read it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("profileId", profileId).putString("publicId", profileId)
                .putString("token", token)
                .putString("firstName", firstName).putString("lastName", lastName).putString("email", email).apply();
    }

    public static SessionStore getSession(Context context) {
        return get(context);
    }
}
