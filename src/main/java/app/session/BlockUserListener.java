package app.session;

import android.view.View;

/** The block row: asks whether to block the user. */
class BlockUserListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    BlockUserListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showBlockDialog();
    }
}
