package app.dialog;

import android.widget.ProgressBar;

/** The login page's progress bar, as the web dialog's. */
class LoginProgressClient extends WebViewProgressClient {
    LoginProgressClient(WebLoginPopup popup, ProgressBar spinner) {
        super(null, spinner);
    }
}
