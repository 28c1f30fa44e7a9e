/*
 * List adapter that reads the list screen's sessions field on every call. Count, items and rows
 * therefore follow whatever that list holds when the ListView asks. Rows are redrawn only after
 * the view is told the data changed.
 */
package app.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.supplynation.connect24.R;

/** The rows of the open sessions list, read from the screen's current sessions. */
public class SessionsAdapter extends BaseAdapter {
    private final SessionListFragment fragment;

    public SessionsAdapter(SessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.sessions.size();
    }

    @Override
    public SessionItem getItem(int position) {
        return fragment.sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a session when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its name text is overwritten.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.session_row, parent, false);
        ((TextView) row.findViewById(R.id.session_name)).setText(getItem(position).name);
        return row;
    }
}
