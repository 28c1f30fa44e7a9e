/*
 * Dismisses the confirm dialog shown after the attended action. The decision dialog's OK reuses
 * this behaviour by extending the class.
 */
package app.session;

import android.view.View;

import app.dialog.AlertDialog2;

/** The confirm dialog's OK: closes it. */
class ConfirmClickListener implements View.OnClickListener {
    final SessionDetailFragment fragment;
    final AlertDialog2 dialog;

    ConfirmClickListener(SessionDetailFragment fragment, AlertDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
