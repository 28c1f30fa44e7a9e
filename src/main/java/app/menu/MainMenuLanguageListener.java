package app.menu;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the language. */
class MainMenuLanguageListener extends SettingsAction {

    MainMenuLanguageListener(MainMenuFragment fragment) {
        super(fragment, LANGUAGE);
    }
}
