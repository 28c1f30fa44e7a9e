/*
 * Settings action built for the tablet menu with the ABOUT key.
 */
package app.tablet;

import app.host.SettingsAction;

/** Opens the licence screen. */
class AboutClickListener extends SettingsAction {

    AboutClickListener(TabletMenuFragment fragment) {
        super(fragment, ABOUT);
    }
}
