package app.content;

import app.dialog.AlertDialog2;

/** OK on the no-events alert: closes it, like the other alerts. */
class NoStartOkListener extends ErrorOkListener {

    NoStartOkListener(WayfindingSelectorFragment fragment, AlertDialog2 dialog) {
        super(fragment, dialog);
    }
}
