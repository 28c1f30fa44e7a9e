package app.util;

import app.host.Navigator;

/** The host activity as the module pages see it. */
public interface ModuleHost extends Navigator {

    android.content.Context getHostContext();

    /** Whether module pages show inside another screen rather than pushed on their own. */
    boolean isEmbedded();
}
