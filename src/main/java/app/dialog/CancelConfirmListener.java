package app.dialog;

import android.view.View;

/** Confirming the cancel closes the confirmation and the web dialog. */
class CancelConfirmListener implements View.OnClickListener {
    private final WebViewDialog dialog;
    private final AlertDialog2 confirmation;

    CancelConfirmListener(WebViewDialog dialog, AlertDialog2 confirmation) {
        this.dialog = dialog;
        this.confirmation = confirmation;
    }

    @Override
    public void onClick(View view) {
        confirmation.dismiss();
        dialog.dialog.dismiss();
    }
}
