package app.dialog;

/** A home menu: the host resets its selection when the user comes back to it. */
public interface MenuHost {
    default void onReset() {
        resetSelection();
    }

    /** The same reset under the names the other menus give it: each menu overrides one of the three. */
    default void resetSelection() {
        clearMenuSelection();
    }

    default void clearMenuSelection() {
        onReset();
    }
}
