/*
 * Feeds the search dialog's list from the dialog's own lists. The filtering flag picks
 * dialog.filteredItems when set, otherwise dialog.items, and each count, item and row is read
 * through shown(), so they always agree on one list.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.data.ListItem;

/** The search dialog's rows: all items, or only the filtered ones while filtering. */
class SearchListAdapter extends BaseAdapter {
    private final SearchListDialog dialog;
    /**
     * Set from outside the adapter, and read again on every call rather than cached.
     */
    boolean filtering;

    SearchListAdapter(SearchListDialog dialog) {
        this.dialog = dialog;
    }

    private List<ListItem> shown() {
        return filtering ? dialog.filteredItems : dialog.items;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public ListItem getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so one id names different items once filtering changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it makes a new one with
        // the dialog's context.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(dialog.context);
        text.setPadding(dialog.itemPadding, dialog.itemPadding, dialog.itemPadding, dialog.itemPadding);
        text.setTextColor(dialog.textColor);
        text.setText(getItem(position).name);
        return text;
    }
}
