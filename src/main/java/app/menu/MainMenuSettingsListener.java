/*
 * Hands every tap to the fragment's toggleSettingsPanel, so one button both opens and closes the
 * panel.
 */
package app.menu;

import android.view.View;

/** Opens or closes the settings panel. */
class MainMenuSettingsListener implements View.OnClickListener {
    private final MainMenuFragment fragment;

    MainMenuSettingsListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsPanel();
    }
}
