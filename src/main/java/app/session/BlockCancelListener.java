/*
 * Closes the block dialog when its cancel button is tapped; nothing is sent and the profile page
 * stays as it was.
 */
package app.session;

import android.view.View;

import app.dialog.AlertDialog2;

/** Cancel in the block dialog: closes it. */
class BlockCancelListener implements View.OnClickListener {
    private final AlertDialog2 dialog;

    BlockCancelListener(ProfileFragment fragment, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
