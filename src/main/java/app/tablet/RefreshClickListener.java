package app.tablet;

import app.host.SettingsAction;

/** Reads the project again and rebuilds the menu. */
class RefreshClickListener extends SettingsAction {

    RefreshClickListener(TabletMenuFragment fragment) {
        super(fragment, REFRESH);
    }
}
