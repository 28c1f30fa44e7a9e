/*
 * Click listener for the tablet menu that can close the settings bar but never opens it.
 */
package app.tablet;

import android.view.View;

import au.supplynation.connect24.R;

/** Closes the settings bar when it is open. */
class CloseClickListener implements View.OnClickListener {
    private final TabletMenuFragment fragment;

    CloseClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Checking visibility first makes the toggle close-only: a bar that is not visible is left
        // as it is.
        if (fragment.getView().findViewById(R.id.tm_settings_bar).getVisibility() == View.VISIBLE) fragment.toggleSettingsBar();
    }
}
