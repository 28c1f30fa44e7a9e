/*
 * Dismisses the dialog passed in at construction whenever the button it is attached to is clicked.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

/** The cancel button's default: closes the dialog. */
class CancelDefaultListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelDefaultListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
