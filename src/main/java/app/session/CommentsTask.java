package app.session;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.network.ApiClient;
import app.util.Logger;

/** Sends a comments request (a list, or a post with its "comment") and hands the answered list to the page. */
class CommentsTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private final CommentListFragment fragment;
    private final String url;

    CommentsTask(CommentListFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        try {
            JSONObject response = ApiClient.postJson(url, request[0]);
            return response.optInt("response") == 200 ? response : null;
        } catch (Exception e) {
            Logger.error("comments: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (fragment.isAdded()) fragment.showComments(response);
    }
}
