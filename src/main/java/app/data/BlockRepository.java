/*
 * Stores blocked profile ids as boolean entries in the "blocked" preferences and reports each
 * change to the service URL. block and unblock first change the local entry, then post a request
 * built from the app config carrying the type and publicId fields. The device state therefore
 * changes even when the background post does not succeed.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.Config;
import app.util.JsonPostTask;

/** The profiles the user has blocked: kept on the device and sent to the event server. */
public class BlockRepository {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("blocked", Context.MODE_PRIVATE);
    }

    public boolean isBlocked(Context context, String profileId) {
        // A null id is never blocked, and an id with no entry reads as false.
        return profileId != null && prefs(context).getBoolean(profileId, false);
    }

    public void block(Context context, String profileId) {
        prefs(context).edit().putBoolean(profileId, true).apply();
        send(context, "block", profileId);
    }

    public void unblock(Context context, String profileId) {
        prefs(context).edit().remove(profileId).apply();
        send(context, "unblock", profileId);
    }

    private void send(Context context, String type, String profileId) {
        JSONObject request = AppConfig.createRequest(context);
        try {
            request.put("type", type);
            request.put("publicId", profileId);
        } catch (JSONException ignored) {
        }
        new JsonPostTask(Config.getServiceUrl()) {
        }.execute(request);
    }
}
