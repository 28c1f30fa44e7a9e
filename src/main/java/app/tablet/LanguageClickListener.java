package app.tablet;

import app.host.SettingsAction;

/** Starts again from the Loader to choose the language. */
class LanguageClickListener extends SettingsAction {

    LanguageClickListener(TabletMenuFragment fragment) {
        super(fragment, LANGUAGE);
    }
}
