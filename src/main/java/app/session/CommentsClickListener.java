package app.session;

import android.view.View;

import app.util.SessionItemCallback;

/** The comments action: opens the session's comments, as the AAQ action does. */
class CommentsClickListener extends SessionAaqBinder implements SessionItemCallback {

    CommentsClickListener(SessionDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindIcon(View view) {
    }
}
