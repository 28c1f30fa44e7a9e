package app.content;

import android.content.DialogInterface;

/** The new-message dialog's cancel button closes it unsent. */
class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(MessagingFragment2 fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
