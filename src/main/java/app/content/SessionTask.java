/*
 * Posts a request to the vote card's URL and, once it finishes, ends the card's loading state. A
 * non-null JSON answer then goes to handle, which subclasses override to send it elsewhere.
 */
package app.content;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonPostTask;
import app.util.Logger;

/** Joins the vote card's session and hands the server's answer to the card. */
public class SessionTask extends JsonPostTask {
    final VoteFragment fragment;

    public SessionTask(VoteFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // With no activity the fragment is detached, so none of its views are touched.
        if (fragment.getActivity() == null) return;
        fragment.stopLoading();
        // A null result from the post shows the toggle message instead.
        if (result == null) {
            fragment.showToggleMessage();
            return;
        }
        try {
            handle(result);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    void handle(JSONObject result) throws JSONException {
        fragment.handleVoteResponse(result);
    }
}
