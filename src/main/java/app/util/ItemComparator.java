/*
 * Sorts Displayable items through their project labels, read from one AppConfig fetched at
 * construction.
 */
package app.util;

import android.content.Context;

import java.util.Comparator;

import app.data.Displayable;

/** Orders items by start (field 102, "yyyy-MM-dd HH:mm" sorts as text), then title. */
public class ItemComparator implements Comparator<Displayable> {
    private final AppConfig config;

    public ItemComparator(Context context) {
        config = AppConfig.getInstance(context);
    }

    @Override
    public int compare(Displayable a, Displayable b) {
        int byStart = config.getLabel(a, 102).compareTo(config.getLabel(b, 102));
        // Equal starts fall back to the title, ignoring case.
        return byStart != 0 ? byStart : config.getLabel(a, 1).compareToIgnoreCase(config.getLabel(b, 1));
    }
}
