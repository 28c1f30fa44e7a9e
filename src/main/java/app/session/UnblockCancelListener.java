package app.session;

import app.dialog.AlertDialog2;

/** Cancel in the unblock dialog: closes it, as in the block dialog. */
class UnblockCancelListener extends BlockCancelListener {

    UnblockCancelListener(ProfileFragment fragment, AlertDialog2 dialog) {
        super(fragment, dialog);
    }
}
