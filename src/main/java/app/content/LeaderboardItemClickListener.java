package app.content;

import android.view.View;
import android.widget.AdapterView;

import app.host.ContentHost;

/** Opens the tapped row's profile, and keeps the row to return to when the list loads again. */
class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {
    final LeaderboardFragment owner;

    LeaderboardItemClickListener(LeaderboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.setScrollPosition(position);
        ((ContentHost) owner.getActivity()).openProfile(owner.getActivity(), owner.adapter.getEntry(position).publicId, 1);
    }
}
