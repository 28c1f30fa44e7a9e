package app.data;

/** One row of a search list: a place (its name and map node), or an event at an anchor space. */
public class ListItem {
    public String name;
    public int nodeId;
    public String anchorCode;
    public boolean isEvent;
}
