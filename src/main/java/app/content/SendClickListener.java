/*
 * Forwards a click on the new-message button to the messaging fragment, which shows the text input
 * dialog.
 */
package app.content;

import android.view.View;

/** The new-message button asks for the text. */
class SendClickListener implements View.OnClickListener {
    private final MessagingFragment2 fragment;

    SendClickListener(MessagingFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showInputDialog();
    }
}
