package app.session;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Sends a comments request (a list, or a post with its "comment") and hands the answered list to the page. */
class CommentsTask extends JsonPostTask {
    private final CommentListFragment fragment;

    CommentsTask(CommentListFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (fragment.isAdded()) fragment.showComments(response != null && response.optInt("response") == 200 ? response : null);
    }
}
