package app.session;

import android.view.View;

import app.common.SessionStore;
import app.dialog.AlertDialog2;

/** The logout dialog's OK: closes the dialog, forgets the signed-in user and logs out of the screen. */
public class LogoutClickListener implements View.OnClickListener {
    private final SessionsFragment fragment;
    private final AlertDialog2 dialog;

    public LogoutClickListener(SessionsFragment fragment, AlertDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SessionStore.clear(fragment.getActivity());
        fragment.logout();
    }
}
