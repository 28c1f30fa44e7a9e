package app.dialog;

/** A home menu: the host resets its selection when the user comes back to it. */
public interface MenuHost {
    void onReset();
}
