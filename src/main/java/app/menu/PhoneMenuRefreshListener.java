package app.menu;

import app.host.SettingsAction;

/** Reads the project again and rebuilds the menu. */
class PhoneMenuRefreshListener extends SettingsAction {

    PhoneMenuRefreshListener(PhoneMenuFragment fragment) {
        super(fragment, REFRESH);
    }
}
