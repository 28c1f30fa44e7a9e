package app.util;

import app.host.Navigator;

/** The host activity as the module pages see it. */
public interface ModuleHost extends Navigator {
}
