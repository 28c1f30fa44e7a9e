/*
 * Hands every tap to toggleSettingsBar, so one button both opens and closes the bar.
 */
package app.menu2;

import android.view.View;

/** Opens or closes the settings bar. */
class SettingsClickListener implements View.OnClickListener {
    private final MenuFragment fragment;

    SettingsClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
