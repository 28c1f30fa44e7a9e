/*
 * Receives the server's answer to a submitted feedback form. It hides the form's loading state
 * first, then lets the form handle the answer, which is null on failure.
 */
package app.session;

import org.json.JSONObject;

import app.network.ApiClient;

/** The server's answer to a submitted form. */
class FormSubmitCallback implements ApiClient.Callback {
    final FeedbackFormFragment fragment;

    FormSubmitCallback(FeedbackFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.hideLoading();
        fragment.handleSubmitResponse(response);
    }
}
