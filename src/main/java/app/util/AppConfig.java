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

/**
 * The bundled project (assets/project.json), read once: colours and texts by number, enabled
 * features, module settings keyed "template,module,key", the menu and the items.
 */
public class AppConfig {
    private static AppConfig instance;

    public final JSONObject project;

    private AppConfig(JSONObject project) {
        this.project = project;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(readProject(context));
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
}
