/*
 * Reads the fragment's sponsorId at tap time and passes it to openItem with the fixed first
 * argument 6.
 */
package app.menu;

import android.view.View;

/** Opens the sponsor of the banner. */
class PhoneMenuBannerListener implements View.OnClickListener {
    private final PhoneMenuFragment fragment;

    PhoneMenuBannerListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openItem(6, fragment.sponsorId);
    }
}
