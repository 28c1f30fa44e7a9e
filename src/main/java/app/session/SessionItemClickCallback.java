package app.session;

import android.view.View;

import app.model.ContentItem;
import app.ui.ActivityLauncher;

/** A session card: its bookmark icon (tagged with the session id) toggles the bookmark, the card opens the session. */
class SessionItemClickCallback implements View.OnClickListener {
    final SessionDetailFragment fragment;

    SessionItemClickCallback(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            fragment.toggleBookmark((Integer) view.getTag());
        } else if (view.getTag() instanceof ContentItem) {
            ContentItem session = (ContentItem) view.getTag();
            ActivityLauncher.launch(fragment.getContext(), fragment.getNavigator(), session.getType(), session.getId(), null,
                    fragment, fragment.nextRequestCode, 0);
        }
    }
}
