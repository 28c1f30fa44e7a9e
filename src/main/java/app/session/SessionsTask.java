package app.session;

import org.json.JSONObject;

import app.util.JsonPostTask;

/**
 * Fetches the open sessions: with an answer the list is rebuilt, and either way, while the list is
 * on screen, the next refresh is set.
 */
public class SessionsTask extends JsonPostTask {
    private final SessionListFragment fragment;

    public SessionsTask(SessionListFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (fragment.getActivity() == null) return;
        fragment.hideLoading();
        if (result != null) fragment.loadSessions(result);
        if (fragment.isResumed()) fragment.scheduleRefresh();
    }
}
