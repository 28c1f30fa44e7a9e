/*
 * Handles the yes button of the block dialog by dismissing the dialog first and then asking the
 * profile page to block the user.
 */
package app.session;

import android.view.View;

import app.dialog.AlertDialog2;

/** Yes in the block dialog: blocks the user. */
class BlockOkListener implements View.OnClickListener {
    private final ProfileFragment fragment;
    private final AlertDialog2 dialog;

    BlockOkListener(ProfileFragment fragment, AlertDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before blockUser runs, so it no longer sits over the page while the
        // block goes ahead.
        dialog.dismiss();
        fragment.blockUser();
    }
}
