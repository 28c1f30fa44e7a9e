package app.dialog;

import android.app.Dialog;
import android.view.View;

/** The OK button's default: closes the dialog. */
class OkDefaultListener implements View.OnClickListener {
    private final Dialog dialog;

    OkDefaultListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
