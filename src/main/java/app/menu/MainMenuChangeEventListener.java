package app.menu;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the event. */
class MainMenuChangeEventListener extends SettingsAction {

    MainMenuChangeEventListener(MainMenuFragment fragment) {
        super(fragment, CHANGE_EVENT);
    }
}
