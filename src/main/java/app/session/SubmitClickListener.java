/*
 * Click listener that passes the config it was given to the form fragment's validateAndSubmit,
 * whichever view was tapped.
 */
package app.session;

import android.view.View;

import app.util.AppConfig;

/** The form's submit button. */
class SubmitClickListener implements View.OnClickListener {
    final FeedbackFormFragment fragment;
    final AppConfig config;

    SubmitClickListener(FeedbackFormFragment fragment, AppConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        fragment.validateAndSubmit(config);
    }
}
