package app.util;

/** A screen that handles the back key itself before the host does. */
public interface BackHandler {

    /** True when the screen consumed the back press. */
    boolean onBackPressed();
}
