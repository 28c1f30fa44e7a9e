/*
 * Keeps one JSON string per module in the "visits" preferences, keyed "template,module", and reads
 * the project's tracked template ids from the app config. getVisitStatus builds a VisitStatus from
 * the stored JSON, and VisitStatus.save writes it back through prefs, which is why prefs is
 * package-visible. getVisited scans every entry, and isEnabled gives the same answer as isTracked.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppConfig;

/** Visits of the modules, kept on the device; the project's "tracked" templates are the ones visits are counted for. */
public class TrackingRepository {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("visits", Context.MODE_PRIVATE);
    }

    public static VisitStatus getVisitStatus(Context context, Displayable item) {
        VisitStatus status = new VisitStatus(item.getTemplateId() + "," + item.getModuleId());
        try {
            // A missing entry parses as "{}", so every flag reads false and lastCommentTime reads
            // as an empty string.
            JSONObject json = new JSONObject(prefs(context).getString(status.key, "{}"));
            status.visited = json.optBoolean("visited");
            status.viewed = json.optBoolean("viewed");
            status.lastCommentTime = json.optString("lastCommentTime");
            status.confirmed = json.optBoolean("confirmed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return status;
    }

    public static boolean isTracked(Context context, int templateId) {
        JSONArray tracked = AppConfig.getInstance(context).project.optJSONArray("tracked");
        // A project with no "tracked" array tracks nothing. The null check sits in the loop
        // condition, so it is tested before each read.
        for (int i = 0; tracked != null && i < tracked.length(); i++) {
            if (tracked.optInt(i) == templateId) return true;
        }
        return false;
    }

    /** The "template,module" keys of the visited modules. */
    public static List<String> getVisited(Context context) {
        List<String> visited = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // This matches on the stored JSON text, which works because JSONObject.toString writes
            // "visited":true with no spaces.
            if (String.valueOf(entry.getValue()).contains("\"visited\":true")) visited.add(entry.getKey());
        }
        return visited;
    }

    public static boolean isEnabled(Context context, int templateId) {
        return isTracked(context, templateId);
    }
}
