package app.dialog;

import android.content.DialogInterface;

/** When the web dialog closes, its owner gets the outcome. */
class WebViewDismissListener implements DialogInterface.OnDismissListener {
    private final WebViewDialog dialog;

    WebViewDismissListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface closed) {
        dialog.onResult(dialog.dismissed);
    }
}
