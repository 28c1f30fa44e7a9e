/*
 * Toggles the panel only when pm_settings_bar is visible, so a tap while the panel is closed
 * leaves it closed instead of opening it.
 */
package app.menu;

import android.view.View;

import au.supplynation.connect24.R;

/** Closes the settings panel when it is open. */
class PhoneMenuCancelListener implements View.OnClickListener {
    private final PhoneMenuFragment fragment;

    PhoneMenuCancelListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getView().findViewById(R.id.pm_settings_bar).getVisibility() == View.VISIBLE) fragment.toggleSettingsPanel();
    }
}
