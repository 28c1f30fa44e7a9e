package app.dialog;

import android.view.View;

/** The header of a module page, as the page shows and hides it. */
public interface HeaderCard {
    View getView();
}
