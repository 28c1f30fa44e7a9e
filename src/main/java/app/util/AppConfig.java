package app.util;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.model.ContentItem;
import app.model.ItemRepository;
import android.net.Uri;
import android.preference.PreferenceManager;
import app.data.Displayable;

/**
 * The bundled project (assets/project.json), read once: colours and texts by number, enabled
 * features, module settings keyed "template,module,key", the menu and the items.
 */
public class AppConfig {
    private static AppConfig instance;

    public final JSONObject project;

    private AppConfig(JSONObject project) {
        this.project = project;
        this.projectId = project.optInt("projectId");
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(readProject(context));
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static AppConfig get(Context context) {
        return getInstance(context);
    }

    /** Reads the project again, as the menu's refresh button asks. */
    public static synchronized AppConfig reload(Context context) {
        instance = null;
        return getInstance(context);
    }

    private static JSONObject readProject(Context context) {
        try (InputStream in = context.getAssets().open("project.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("project.json cannot be read", e);
        }
    }

    public String getServer() {
        return project.optString("server");
    }

    public String getText(int id) {
        return project.optJSONObject("texts").optString(String.valueOf(id), "");
    }

    public String getLabel(int id) {
        return getText(id);
    }

    /** A module setting, or null when the project has none. */
    public String getText(int templateId, int moduleId, int key) {
        JSONObject settings = project.optJSONObject("settings");
        String name = templateId + "," + moduleId + "," + key;
        return settings.has(name) ? settings.optString(name) : null;
    }

    public String getImageId(int templateId, int moduleId, int key) {
        return getText(templateId, moduleId, key);
    }

    /** A module setting as a number; 0 when it is missing. */
    public int getLayoutMode(int templateId, int moduleId, int key) {
        String value = getText(templateId, moduleId, key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** Colour number id, or fallback when the project has none. */
    public int getInt(int id, int fallback) {
        String value = project.optJSONObject("colors").optString(String.valueOf(id), "");
        return value.isEmpty() ? fallback : Color.parseColor(value);
    }

    public int getColor(int id) {
        return getInt(id, Color.BLACK);
    }

    public boolean isEnabled(int feature) {
        JSONArray features = project.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            if (features.optInt(i) == feature) return true;
        }
        return false;
    }

    /** Field number field of the item, or "" when it has none. */
    public String getItemText(ContentItem item, int field) {
        JSONObject found = ItemRepository.getItem(project, item.getType(), item.getId());
        return found == null ? "" : found.optJSONObject("fields").optString(String.valueOf(field), "");
    }

    /** The project's id, as the server addresses and page titles name it. */
    public Integer projectId;
    private Context context;

    public String getString(int id) {
        return getText(id);
    }

    public int getThemeColor(int id) {
        return getColor(id);
    }

    /**
     * Field number field of the item the screen shows, or "" when it has none. The module id is
     * read as getPosition: in a fragment, getId is the Fragment's own (its container's id).
     */
    public String getTypeface(Displayable screen, int field) {
        return getItemText(new ContentItem(screen.getPosition(), screen.getTemplateId()), field);
    }

    /** A value of the signed-in user (kept in the preferences), or "" when there is none. */
    public String getSetting(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public String getValue(String key) {
        return getSetting(key);
    }

    /** What the server needs to know who asks: the project and the signed-in user. */
    public static JSONObject getSessionJson(Context context) {
        AppConfig config = getInstance(context);
        JSONObject session = new JSONObject();
        try {
            session.put("projectId", config.projectId).put("publicId", config.getSetting("publicId"));
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        return session;
    }

    /** The session as a URL query string, for the server's web pages. */
    public String getQueryString(Context context) {
        JSONObject session = getSessionJson(context);
        StringBuilder query = new StringBuilder();
        for (java.util.Iterator<String> keys = session.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(Uri.encode(session.optString(key)));
        }
        return query.toString();
    }
}
