package app.dialog;

import android.content.DialogInterface;

/** When the login popup closes, its owner gets the outcome. */
class LoginDismissListener implements DialogInterface.OnDismissListener {
    private final WebLoginPopup popup;

    LoginDismissListener(WebLoginPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface closed) {
        popup.onWebClose(false);
        popup.onResult(popup.dismissed);
    }
}
