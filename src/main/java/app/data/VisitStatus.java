package app.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** What the user has done with a module: viewed it, been scanned there (visited), the last comment time seen. */
public class VisitStatus {
    final String key;
    public boolean visited;
    public boolean viewed;
    public String lastCommentTime = "";
    /** The user confirmed attending (the attended action of the session page). */
    public boolean confirmed;

    VisitStatus(String key) {
        this.key = key;
    }

    public void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("visited", visited).put("viewed", viewed).put("lastCommentTime", lastCommentTime).put("confirmed", confirmed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TrackingRepository.prefs(context).edit().putString(key, json.toString()).apply();
    }
}
