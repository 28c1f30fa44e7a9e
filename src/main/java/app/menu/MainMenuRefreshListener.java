package app.menu;

import app.host.SettingsAction;

/** Reads the project again and rebuilds the menu. */
class MainMenuRefreshListener extends SettingsAction {

    MainMenuRefreshListener(MainMenuFragment fragment) {
        super(fragment, REFRESH);
    }
}
