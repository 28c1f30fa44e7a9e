/*
 * Click listener that toggles the tablet menu's settings bar on every tap, whether the bar is open
 * or closed.
 */
package app.tablet;

import android.view.View;

/** Opens or closes the settings bar. */
class SettingsClickListener implements View.OnClickListener {
    private final TabletMenuFragment fragment;

    SettingsClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
