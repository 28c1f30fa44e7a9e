package app.content;

import android.content.DialogInterface;
import android.widget.EditText;

/** The new-message dialog's send button hands the text to the page. */
class SendDialogListener implements DialogInterface.OnClickListener {
    private final MessagingFragment2 fragment;
    private final EditText input;

    SendDialogListener(MessagingFragment2 fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.sendMessage(input.getText().toString());
    }
}
