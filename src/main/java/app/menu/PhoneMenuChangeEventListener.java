package app.menu;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the event. */
class PhoneMenuChangeEventListener extends SettingsAction {

    PhoneMenuChangeEventListener(PhoneMenuFragment fragment) {
        super(fragment, CHANGE_EVENT);
    }
}
