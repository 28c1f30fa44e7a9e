package app.model;

/** One entry of the main menu: the item it opens, and the tag its row carries. */
public class MenuItem {
    public final ContentItem content;
    public final Object tag;

    public MenuItem(ContentItem content) {
        this.content = content;
        this.tag = content;
        this.target = this.entry = this.displayable = content;
    }

    /** The item it opens, under the names the other menus read. */
    public final ContentItem target, entry, displayable;
}
