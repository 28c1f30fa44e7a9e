package app.menu;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the language. */
class PhoneMenuLanguageListener extends SettingsAction {

    PhoneMenuLanguageListener(PhoneMenuFragment fragment) {
        super(fragment, LANGUAGE);
    }
}
