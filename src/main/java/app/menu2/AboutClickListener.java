/*
 * Makes the same openItem call with ActivityLauncher.LICENCE and 1 that SettingsAction makes for
 * its ABOUT case.
 */
package app.menu2;

import android.view.View;

import app.ui.ActivityLauncher;

/** Opens the licence screen. */
class AboutClickListener implements View.OnClickListener {
    private final MenuFragment fragment;

    AboutClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openItem(ActivityLauncher.LICENCE, 1);
    }
}
