/*
 * Dials the number held in the profile page's loaded data when the phone row is tapped.
 */
package app.session;

import android.view.View;

import app.util.DialogHelper;

/** The phone row: dials the profile's number. */
class CallClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    CallClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // optString gives "" when the profile has no contactNumber, and that empty string is what
        // is passed on.
        DialogHelper.call(view.getContext(), fragment.profileData.optString("contactNumber"));
    }
}
