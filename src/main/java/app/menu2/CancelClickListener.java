/*
 * Toggles the bar only when pm_settings_bar is visible, so a tap while the bar is closed leaves it
 * closed instead of opening it.
 */
package app.menu2;

import android.view.View;

/** Closes the settings bar when it is open. */
class CancelClickListener implements View.OnClickListener {
    private final MenuFragment fragment;

    CancelClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getView().findViewById(au.supplynation.connect24.R.id.pm_settings_bar).getVisibility() == View.VISIBLE) fragment.toggleSettingsBar();
    }
}
