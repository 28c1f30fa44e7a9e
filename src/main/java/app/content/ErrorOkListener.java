package app.content;

import android.view.View;

import app.dialog.AlertDialog2;

/** OK on the wayfinding selector's alerts: closes the alert. */
class ErrorOkListener implements View.OnClickListener {
    private final AlertDialog2 dialog;

    ErrorOkListener(WayfindingSelectorFragment fragment, AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
