package app.session;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Loads the user's profile, whose sessions the sessions screen then shows (none when no answer came). */
public class ProfileLoadTask extends JsonPostTask {
    private final SessionsFragment fragment;

    public ProfileLoadTask(SessionsFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (fragment.getActivity() == null) return;
        fragment.showSessions(result);
    }
}
