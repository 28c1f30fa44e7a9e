package app.util;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.common.SessionStore;
import app.data.Displayable;
import app.model.ContentItem;
import app.model.ItemRepository;
import storage.ProfileStorage;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The bundled project (assets/project.json), read once: colours and texts by number, enabled
 * features, module settings keyed "template,module,key", the menu and the items.
 */
public class AppConfig {
    private static AppConfig instance;

    public final JSONObject project;
    public final String serverUrl;

    private AppConfig(JSONObject project) {
        this.project = project;
        this.projectId = project.optInt("projectId");
        this.serverUrl = project.optString("server");
        this.configId = project.optInt("projectId");
        this.dataFolder = "project" + project.optInt("projectId");
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(readProject(context));
            instance.context = context.getApplicationContext();
            instance.profileId = SessionStore.get(context).profileId;
            instance.profile = ProfileStorage.getProfile(context, instance.profileId);
            instance.profilePoints = ProfileStorage.getPoints(context, instance.profileId);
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

    /** The chosen event's project (KEY_EVENT, else the bundled one), with the chosen language's (KEY_LANGUAGE) texts. */
    private static JSONObject readProject(Context context) {
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        JSONObject project = readProject(context, preferences.getString("KEY_EVENT", "project.json"));
        JSONArray languages = project.optJSONArray("languages");
        for (int i = 0; languages != null && i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            if (language.optString("name").equals(preferences.getString("KEY_LANGUAGE", "")) && language.has("texts")) {
                translate(project, language.optJSONObject("texts"));
            }
        }
        return project;
    }

    public static JSONObject readProject(Context context, String file) {
        try (InputStream in = context.getAssets().open(file)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(file + " cannot be read", e);
        }
    }

    /** Puts the language's texts over the project's own: "id" a text, "template,module,field" an item's field. */
    private static void translate(JSONObject project, JSONObject texts) {
        try {
            for (java.util.Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String[] id = key.split(",");
                JSONObject own = id.length == 1 ? project.getJSONObject("texts")
                        : ItemRepository.getItem(project, Integer.parseInt(id[0]), Integer.parseInt(id[1])).getJSONObject("fields");
                own.put(id[id.length - 1], texts.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("the language's texts cannot be read", e);
        }
    }

    /** The events the app holds: its project files (assets project*.json), by name. */
    public static java.util.List<String> getEvents(Context context) {
        java.util.List<String> events = new java.util.ArrayList<>();
        try {
            for (String file : context.getAssets().list("")) {
                if (file.startsWith("project") && file.endsWith(".json")) events.add(file);
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        java.util.Collections.sort(events);
        return events;
    }

    /** The names of the project's languages, in its order. */
    public java.util.List<String> getLanguages() {
        java.util.List<String> names = new java.util.ArrayList<>();
        JSONArray languages = project.optJSONArray("languages");
        for (int i = 0; languages != null && i < languages.length(); i++) names.add(languages.optJSONObject(i).optString("name"));
        return names;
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
        return getValue(item.getType(), item.getId(), field);
    }

    /** The item's part (fields, images, links, attributes, flags), or null when it has none. */
    private Object part(int templateId, int moduleId, String name) {
        JSONObject item = ItemRepository.getItem(project, templateId, moduleId);
        return item == null ? null : item.opt(name);
    }

    /** Field key of the item (templateId, moduleId), or "" when it has none. */
    public String getValue(int templateId, int moduleId, int key) {
        Object fields = part(templateId, moduleId, "fields");
        return fields instanceof JSONObject ? ((JSONObject) fields).optString(String.valueOf(key), "") : "";
    }

    public String getItemValue(Displayable item, int key) {
        return getValue(item.getTemplateId(), item.getModuleId(), key);
    }

    public String getItemTitle(Displayable item, int key) {
        return getItemValue(item, key);
    }

    public boolean hasValue(int templateId, int moduleId, int key) {
        return !getValue(templateId, moduleId, key).isEmpty();
    }

    /** A field as a number; 0 when it is empty or not a number. */
    public int getIntValue(int templateId, int moduleId, int key) {
        try {
            return Integer.parseInt(getValue(templateId, moduleId, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Image key of the item (a file name), or null when it has none. */
    public String getImage(int templateId, int moduleId, int key) {
        Object images = part(templateId, moduleId, "images");
        return images instanceof JSONObject ? ((JSONObject) images).optString(String.valueOf(key), null) : null;
    }

    public String getItemImageUrl(Displayable item, int key) {
        return getImage(item.getTemplateId(), item.getModuleId(), key);
    }

    /** The module id of the item's first link to an item of linkedTemplateId, or 0. */
    public int getLinkedId(int templateId, int moduleId, int linkedTemplateId) {
        Object links = part(templateId, moduleId, "links");
        for (int i = 0; links instanceof JSONArray && i < ((JSONArray) links).length(); i++) {
            JSONArray link = ((JSONArray) links).optJSONArray(i);
            if (link.optInt(0) == linkedTemplateId) return link.optInt(1);
        }
        return 0;
    }

    public int getLinkedModuleId(Displayable item, int linkedTemplateId) {
        return getLinkedId(item.getTemplateId(), item.getModuleId(), linkedTemplateId);
    }

    /** Whether the item carries flag (1: comments are open, 2: its dialog shows on the first view only). */
    public boolean isFlagged(Displayable item, int flag) {
        Object flags = part(item.getTemplateId(), item.getModuleId(), "flags");
        for (int i = 0; flags instanceof JSONArray && i < ((JSONArray) flags).length(); i++) {
            if (((JSONArray) flags).optInt(i) == flag) return true;
        }
        return false;
    }

    public boolean hasFeature(int feature) {
        return isEnabled(feature);
    }

    public boolean hasOption(int feature) {
        return isEnabled(feature);
    }

    /** Height to width of the module headers. */
    public float getHeaderScale() {
        return (float) project.optDouble("headerScale", 0.4);
    }

    /** The fields every request to the event server starts with. */
    public static JSONObject createRequest(Context context) {
        JSONObject request = new JSONObject();
        try {
            request.put("projectId", getInstance(context).project.optInt("projectId"));
            request.put("deviceId", android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID));
            request.put("profileId", SessionStore.get(context).profileId);
            request.put("token", getSessionToken(context));
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        return request;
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

    /** A value of the signed-in user: a field of their profile. */
    public String getSetting(String key) {
        return getProfileField(key);
    }

    public String getValue(String key) {
        return getProfileField(key);
    }

    /** What the server needs to know who asks: the request every call starts with. */
    public static JSONObject getSessionJson(Context context) {
        return createRequest(context);
    }

    /** The project and the signed-in user's public id, as a URL query string for the server's web pages. */
    public String getQueryString(Context context) {
        return "projectId=" + projectId + "&publicId=" + Uri.encode(getSetting("publicId"));
    }

    public int getInt(int id) {
        return getColor(id);
    }

    public String formatText(int templateId, int moduleId, int field) {
        return getValue(templateId, moduleId, field);
    }

    /**
     * Field number field of the item the screen shows, or "" when it has none. The module id is
     * read as getPosition: in a fragment, getId is the Fragment's own (its container's id).
     */
    public String getLabel(Displayable screen, int field) {
        return getItemText(new ContentItem(screen.getPosition(), screen.getTemplateId()), field);
    }

    public static JSONObject buildRequest(Context context) {
        return createRequest(context);
    }

    public static String getSessionToken(Context context) {
        return SessionStore.get(context).token;
    }

    /** The project's id: user state (login, profile) is kept per project. */
    public int configId;
    /** The signed-in user, set at login. */
    public String profileId;
    public boolean loggedIn;
    public JSONObject profile;
    public int profilePoints;
    /** The folder, under the app's data directory, that holds this project's downloaded files. */
    public final String dataFolder;

    public String getField(int templateId, int moduleId, int field) {
        return getValue(templateId, moduleId, field);
    }

    /** File number n of item (templateId, moduleId) (an image or map it names), or "" when it has none. */
    public String getFileName(int templateId, int moduleId, int n) {
        JSONObject found = ItemRepository.getItem(project, templateId, moduleId);
        JSONObject files = found == null ? null : found.optJSONObject("files");
        return files == null ? "" : files.optString(String.valueOf(n), "");
    }

    public String getLocalizedText(int id) {
        return getText(id);
    }

    /** True when the image ships with the app (assets/images). */
    public boolean isPackagedImage(String imageId) {
        try (InputStream in = context.getAssets().open("images/" + imageId)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A module setting, or "" when the project has none. */
    public String getModuleSetting(int templateId, int moduleId, int key) {
        String value = getText(templateId, moduleId, key);
        return value == null ? "" : value;
    }

    /** A module setting, else the item's field of that number; null when neither exists. */
    public String getString(int templateId, int moduleId, int key) {
        String setting = getText(templateId, moduleId, key);
        return setting != null || !hasValue(templateId, moduleId, key) ? setting : getValue(templateId, moduleId, key);
    }

    /** A setting of one tab (module) of a template. */
    public String getTabString(int templateId, int tab, int key) {
        return getText(templateId, tab, key);
    }

    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }

    public void setProfilePoints(String points) {
        profilePoints = Integer.parseInt(points.trim());
    }

    public static String getAppId(Context context) {
        return String.valueOf(getInstance(context).configId);
    }

    /** The app's parameters that the server's web pages take, joined for a query string. */
    public static String getUrlParameters(Context context) {
        return getInstance(context).getQueryString(context);
    }

    /** The signed-in user's profile id, as isLoggedIn() last read it; "" when nobody is signed in. */
    public String userId = "";

    /** A module setting, else image key of the item, else its field key; null when none of them has it. */
    public String getEntryString(int templateId, int moduleId, int key) {
        String value = getText(templateId, moduleId, key);
        if (value == null) value = getImage(templateId, moduleId, key);
        if (value == null && hasValue(templateId, moduleId, key)) value = getValue(templateId, moduleId, key);
        return value;
    }

    public String getSetting(int templateId, int moduleId, int key) {
        return getEntryString(templateId, moduleId, key);
    }

    public String getImageUrl(int templateId, int moduleId, int key) {
        return getEntryString(templateId, moduleId, key);
    }

    /** getEntryString as a number; 0 when it is missing. */
    public int getEntryValue(int templateId, int moduleId, int key) {
        String value = getEntryString(templateId, moduleId, key);
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    public int getInt(int templateId, int moduleId, int key) {
        return getEntryValue(templateId, moduleId, key);
    }

    /** True when getEntryString is "1" or "true". */
    public boolean getFlag(int templateId, int moduleId, int key) {
        String value = getEntryString(templateId, moduleId, key);
        return "1".equals(value) || "true".equals(value);
    }

    public boolean getBoolean(int templateId, int moduleId, int key) {
        return getFlag(templateId, moduleId, key);
    }

    public int getColour(int id) {
        return getColor(id);
    }

    /** The request of a form: the project and, when someone is logged in, their profile. */
    public static JSONObject buildBaseParams(Context context) {
        JSONObject request = createRequest(context);
        try {
            request.put("profileId", app.common.SessionStore.getSession(context).profileId);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        return request;
    }

    public boolean isFeatureEnabled(int feature) {
        return isEnabled(feature);
    }

    /** Permissions are feature numbers of the project. */
    public boolean isAllowed(int permission) {
        return isEnabled(permission);
    }

    public boolean isLoggedIn() {
        userId = SessionStore.get(context).profileId;
        return !userId.isEmpty();
    }

    /** A field of the signed-in user's profile (as login set it, else as the device keeps it), or "". */
    public String getProfileField(String name) {
        if (profile != null && profile.has(name)) return profile.optString(name);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, "");
    }

    public static String getUserKey(Context context) {
        return getSessionToken(context);
    }

    /** A module setting used as a switch: on when it is "1". */
    public boolean isEnabled(int templateId, int moduleId, int key) {
        return "1".equals(getText(templateId, moduleId, key));
    }

    public boolean getOption(int feature) {
        return isEnabled(feature);
    }

    /** The signed-in user's e-mail address, or "" when nobody is signed in. */
    public String getUserEmail(Context context) {
        return getProfileField("email");
    }

    /** The signed-in user's profile, as the login set it. */
    public JSONObject getUser() {
        return profile;
    }

    public boolean isModuleEnabled(int module) {
        return isEnabled(module);
    }

    public float getImageScale() {
        return getHeaderScale();
    }

    /** Where images named only by file come from. */
    public String getCachePath() {
        return Config.imageBaseUrl;
    }

    /** A request of the given type to the event server's service. */
    public static JSONObject createRequest(Context context, int type) {
        JSONObject request = createRequest(context);
        try {
            request.put("type", type);
        } catch (JSONException ignored) {
        }
        return request;
    }

    public String getFieldText(int templateId, int moduleId, int field) {
        return getValue(templateId, moduleId, field);
    }

    public String getText(Displayable item, int field) {
        return getItemValue(item, field);
    }

    public String getValue(Displayable item, int field) {
        return getItemValue(item, field);
    }

    public int getFieldInt(int templateId, int moduleId, int field) {
        return getIntValue(templateId, moduleId, field);
    }

    public int getItemInt(Displayable item, int field) {
        return getIntValue(item.getTemplateId(), item.getModuleId(), field);
    }

    public boolean getItemBoolean(Displayable item, int field) {
        return getBoolean(item.getTemplateId(), item.getModuleId(), field);
    }

    /** The item's image under that key: its file name, or null when it has none. */
    public String getFieldImage(int templateId, int moduleId, int field) {
        return getImage(templateId, moduleId, field);
    }

    public int getLinkedId(Displayable item, int templateId) {
        return getLinkedModuleId(item, templateId);
    }
}
