package app.util;

import android.view.View;

/** One action of the session page: it draws its icon (again on every refresh) and runs on a tap. */
public interface SessionItemCallback {

    void bindIcon(View view);

    void onClick(View view);
}
