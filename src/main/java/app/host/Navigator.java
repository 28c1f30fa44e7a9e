package app.host;

import androidx.fragment.app.Fragment;

/** What opens screens: the host activity, as getNavigator() and the router see it. */
public interface Navigator {

    /** Shows the screen over the current one; with back, the back key returns to it. */
    void pushFragment(Fragment fragment, int depth, boolean back);

    /** pushFragment under the name the session pages call it by. */
    default void addFragment(Fragment fragment, int depth, boolean back) {
        pushFragment(fragment, depth, back);
    }

    /** Opens the screen of (templateId, moduleId) through the router. */
    void navigateTo(int templateId, int moduleId, int depth, Object args);

    /** pushFragment under the name the profile and messaging pages call it by. */
    default void showFragment(Fragment fragment, int depth, boolean back) {
        pushFragment(fragment, depth, back);
    }
}
