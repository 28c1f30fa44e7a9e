/*
 * Only fixes the kind to ABOUT; the work is done in SettingsAction.onClick.
 */
package app.menu;

import app.host.SettingsAction;

/** Opens the licence screen. */
class MainMenuAboutListener extends SettingsAction {

    MainMenuAboutListener(MainMenuFragment fragment) {
        super(fragment, ABOUT);
    }
}
