package app.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;

/** The project's items: each has a template id, a module id, a parent, fields and links. */
public class ItemRepository {

    public static JSONObject getItem(JSONObject project, int templateId, int moduleId) {
        JSONArray items = project.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("template") == templateId && item.optInt("module") == moduleId) {
                return item;
            }
        }
        return null;
    }

    /** The entries of the main menu, in the project's order. */
    public static List<ContentItem> getMenu(Context context) {
        List<ContentItem> menu = new ArrayList<>();
        JSONArray refs = AppConfig.getInstance(context).project.optJSONArray("menu");
        for (int i = 0; i < refs.length(); i++) {
            JSONArray ref = refs.optJSONArray(i);
            menu.add(new ContentItem(ref.optInt(1), ref.optInt(0)));
        }
        return menu;
    }

    /** Every item of the template, in the project's order. */
    public static List<ContentItem> getItems(Context context, int templateId) {
        List<ContentItem> found = new ArrayList<>();
        JSONArray items = AppConfig.getInstance(context).project.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optInt("template") == templateId) {
                found.add(new ContentItem(items.optJSONObject(i).optInt("module"), templateId));
            }
        }
        return found;
    }
}
