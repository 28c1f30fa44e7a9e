package app.model;

import android.content.Context;

import java.util.ArrayList;

import app.data.Displayable;
import app.util.AppConfig;

/** A reference to one item of the project: its module id and its template id. */
public class ContentItem implements Displayable {
    private final int id;
    private final int type;

    public ContentItem(int id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getSubType() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentItem && ((ContentItem) o).id == id && ((ContentItem) o).type == type;
    }

    @Override
    public int hashCode() {
        return type * 31 + id;
    }

    /** Children loaded for the page that lists this item. */
    public ArrayList<ContentItem> children;

    /** Whether comments are open on the item (its flag 1). */
    public static boolean hasComments(Context context, Displayable item) {
        return AppConfig.getInstance(context).isFlagged(item, 1);
    }

    public int getEntryId() {
        return id;
    }
    /** The item's children, when a page has read them. */
    public java.util.List<ContentItem> childIds;

    public static boolean areCommentsEnabled(Context context, Displayable item) {
        return hasComments(context, item);
    }
}
