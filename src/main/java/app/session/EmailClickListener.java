/*
 * Opens a message to the email address held in the profile page's loaded data when the email row
 * is tapped.
 */
package app.session;

import android.view.View;

import app.util.DialogHelper;

/** The email row: writes to the profile's address. */
class EmailClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    EmailClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // optString gives "" when the profile has no email, and that empty string is what is
        // passed on.
        DialogHelper.sendEmail(view.getContext(), fragment.profileData.optString("email"));
    }
}
