package app.tablet;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the event. */
class ChangeModuleClickListener extends SettingsAction {

    ChangeModuleClickListener(TabletMenuFragment fragment) {
        super(fragment, CHANGE_EVENT);
    }
}
