/*
 * Forwards each tap on the view it is set on to the menu page's settings-panel toggle, keeping no
 * state of its own.
 */
package app.menu;

import android.view.View;

/** Opens or closes the settings panel. */
class PhoneMenuSettingsListener implements View.OnClickListener {
    private final PhoneMenuFragment fragment;

    PhoneMenuSettingsListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is ignored, so the page alone decides which way the panel goes.
        fragment.toggleSettingsPanel();
    }
}
