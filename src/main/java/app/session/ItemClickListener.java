/*
 * Opens the vote card for a tapped session. The SessionItem behind the tapped row supplies the id
 * and name that are passed to the launcher with module 550.
 */
package app.session;

import android.view.View;
import android.widget.AdapterView;

import app.host.Navigator;
import app.ui.ActivityLauncher;

/** A tap on an open session opens its vote card (550) under the session's name. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final SessionListFragment fragment;

    public ItemClickListener(SessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SessionItem session = (SessionItem) parent.getItemAtPosition(position);
        // parseInt throws NumberFormatException when sessionId is not a whole number. The list
        // fragment is passed to the launcher as the caller.
        ActivityLauncher.launch(fragment.getActivity(), (Navigator) fragment.getActivity(), 550,
                Integer.parseInt(session.sessionId), session.name, fragment, 0, 0);
    }
}
