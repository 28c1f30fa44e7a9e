/*
 * Handles a tap in the place-search list by copying the tapped row's node id and name into the
 * selector fragment's start or destination. The isStart flag given at construction picks which
 * one, and the search dialog is then closed.
 */
package app.content;

import android.view.View;
import android.widget.AdapterView;

import app.data.ListItem;

/** A place picked in the search dialog becomes the start or the destination. */
class SearchResultCallback implements AdapterView.OnItemClickListener {
    private final WayfindingSelectorFragment fragment;
    private final boolean isStart;

    SearchResultCallback(WayfindingSelectorFragment fragment, boolean isStart) {
        this.fragment = fragment;
        this.isStart = isStart;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list's adapter holds ListItem rows.
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        if (isStart) {
            fragment.startNode = item.nodeId;
            fragment.startText.setText(item.name);
        } else {
            fragment.endNode = item.nodeId;
            fragment.destText.setText(item.name);
        }
        fragment.eventPicker.dismiss();
    }
}
