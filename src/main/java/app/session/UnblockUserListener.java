package app.session;

import android.view.View;

/** The unblock row of a blocked profile: asks whether to unblock the user. */
class UnblockUserListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    UnblockUserListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showUnblockDialog();
    }
}
