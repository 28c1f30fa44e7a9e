package app.session;

import app.dialog.AlertDialog2;

/** The decision dialog's OK: the same as the confirm dialog's. */
class DecisionClickListener extends ConfirmClickListener {

    DecisionClickListener(SessionDetailFragment fragment, AlertDialog2 dialog) {
        super(fragment, dialog);
    }
}
