package app.data;

import app.model.ContentItem;

/** A selected filter of a module's list: the attribute item the listed children must carry. */
public class ItemFilter extends ContentItem {

    public ItemFilter(int id, int type) {
        super(id, type);
    }
}
