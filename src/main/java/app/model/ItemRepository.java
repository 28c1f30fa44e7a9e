package app.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.data.ItemFilter;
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

    private static JSONArray items(Context context) {
        return AppConfig.getInstance(context).project.optJSONArray("items");
    }

    private static boolean isChildOf(JSONObject item, int templateId, int moduleId) {
        JSONArray parent = item.optJSONArray("parent");
        return parent != null && parent.optInt(0) == templateId && parent.optInt(1) == moduleId;
    }

    /** The children of (templateId, moduleId) of childTemplateId, in the project's order. */
    public static ArrayList<ContentItem> getChildren(Context context, int templateId, int moduleId, int childTemplateId) {
        ArrayList<ContentItem> children = new ArrayList<>();
        for (ContentItem child : getItems(context, templateId, moduleId)) {
            if (child.getType() == childTemplateId) children.add(child);
        }
        return children;
    }

    /** Every child of (templateId, moduleId), of any template. */
    public static ArrayList<ContentItem> getItems(Context context, int templateId, int moduleId) {
        ArrayList<ContentItem> children = new ArrayList<>();
        JSONArray items = items(context);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (isChildOf(item, templateId, moduleId)) {
                children.add(new ContentItem(item.optInt("module"), item.optInt("template")));
            }
        }
        return children;
    }

    /** The children of childTemplateId that carry every filter among their attributes. */
    public static ArrayList<ContentItem> getFilteredChildren(Context context, int childTemplateId, int templateId, int moduleId, List<ItemFilter> filters) {
        ArrayList<ContentItem> children = new ArrayList<>();
        for (ContentItem child : getChildren(context, templateId, moduleId, childTemplateId)) {
            boolean matches = true;
            for (ItemFilter filter : filters) {
                matches &= getAttributes(context, child.getType(), child.getId(), filter.getType()).contains(filter);
            }
            if (matches) children.add(child);
        }
        return children;
    }

    /** The item's parent: the project's root (0, 0) when it names none, null when the item is not in the project. */
    public static ContentItem getParent(Context context, int templateId, int moduleId) {
        JSONObject item = getItem(AppConfig.getInstance(context).project, templateId, moduleId);
        if (item == null) return null;
        JSONArray parent = item.optJSONArray("parent");
        return parent == null ? new ContentItem(0, 0) : new ContentItem(parent.optInt(1), parent.optInt(0));
    }

    private static ArrayList<ContentItem> refs(Context context, int templateId, int moduleId, String part, int refTemplateId) {
        ArrayList<ContentItem> found = new ArrayList<>();
        JSONObject item = getItem(AppConfig.getInstance(context).project, templateId, moduleId);
        JSONArray refs = item == null ? null : item.optJSONArray(part);
        for (int i = 0; refs != null && i < refs.length(); i++) {
            JSONArray ref = refs.optJSONArray(i);
            if (ref.optInt(0) == refTemplateId) found.add(new ContentItem(ref.optInt(1), ref.optInt(0)));
        }
        return found;
    }

    /** The items of linkedTemplateId that the item links to. */
    public static ArrayList<ContentItem> getLinkedItems(Context context, int templateId, int moduleId, int linkedTemplateId) {
        return refs(context, templateId, moduleId, "links", linkedTemplateId);
    }

    /** The items of attributeTemplateId that the item carries as attributes (its categories). */
    public static ArrayList<ContentItem> getAttributes(Context context, int templateId, int moduleId, int attributeTemplateId) {
        return refs(context, templateId, moduleId, "attributes", attributeTemplateId);
    }

    /** The module's header image file, or null. */
    public static String getHeaderImage(Context context, int templateId, int moduleId) {
        JSONObject item = getItem(AppConfig.getInstance(context).project, templateId, moduleId);
        return item == null ? null : item.optString("header", null);
    }

    /** The item (templateId, moduleId), or null when the project has none. */
    public static ContentItem find(Context context, int templateId, int moduleId) {
        return getItem(AppConfig.getInstance(context).project, templateId, moduleId) == null ? null
                : new ContentItem(moduleId, templateId);
    }

    /** getChildren under the name the profile and interactive session pages call it by. */
    public static List<ContentItem> getItems(Context context, int templateId, int moduleId, int childTemplateId) {
        return getChildren(context, templateId, moduleId, childTemplateId);
    }

    /** Every item of the given templates, template by template. */
    public static ArrayList<ContentItem> getItemsForTemplates(Context context, int... templateIds) {
        ArrayList<ContentItem> found = new ArrayList<>();
        for (int templateId : templateIds) {
            found.addAll(getItems(context, templateId));
        }
        return found;
    }

    /** The header image of module imageKey (a module id) of templateId, or null. */
    public static String getImageUrl(Context context, int templateId, String imageKey) {
        return getHeaderImage(context, templateId, Integer.parseInt(imageKey));
    }

    public static ArrayList<ContentItem> findItems(Context context, int templateId, int moduleId, int childTemplate) {
        return getChildren(context, templateId, moduleId, childTemplate);
    }

    public static ArrayList<ContentItem> getChildIds(Context context, int templateId, int moduleId) {
        return getItems(context, templateId, moduleId);
    }

    /** Every item of templateId (the group is the module the caller read templateId from). */
    public static ArrayList<ContentItem> findItemsByTemplate(Context context, int groupId, int templateId) {
        return new ArrayList<>(getItems(context, templateId));
    }

    public static ArrayList<ContentItem> getRelatedItems(Context context, int templateId, int moduleId, int linkTemplate) {
        return getLinkedItems(context, templateId, moduleId, linkTemplate);
    }

    /** Whether the user has sent the form (templateId, moduleId), from any screen. */
    public static boolean isCompleted(Context context, int templateId, int moduleId) {
        return app.core.FeedbackRecords.isSubmitted(context, templateId, moduleId);
    }
}
