/*
 * Shows a list of open sessions fetched from the server and refreshed on a Handler timer. onResume
 * posts refreshTask after one second and onPause cancels it. refreshSessions builds the request
 * and runs a SessionsTask. loadSessions parses the reply into the shared sessions list, which the
 * SessionsAdapter created in setupContent displays, then notifies that adapter and switches
 * between content and the empty message. scheduleRefresh queues the next refresh five seconds
 * later, and its own catch block also retries that way. setupContent must run first, because
 * loadSessions reaches the adapter through listView.
 */
package app.session;

import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.supplynation.connect24.R;
import app.host.BaseListFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;

public class SessionListFragment extends BaseListFragment {

    private Handler    handler = new Handler();
    private Runnable   refreshTask = new RefreshTask(this);
    ArrayList<SessionItem> sessions;

    /**
     * Replaces the list with a new one on every call. A JSONException stops parsing but keeps
     * entries already read; for example, with three sessions where the second lacks "name", the
     * list holds only the first. The adapter is still notified afterwards.
     */
    final void loadSessions(JSONObject resp)
    {
        sessions = new ArrayList<>();
        try {

            JSONArray sessArray = resp.getJSONArray("sessions");
            for (int i = 0; i < sessArray.length(); i++) {
                JSONObject sessionJson = sessArray.getJSONObject(i);
                SessionItem si = new SessionItem(sessionJson.getString("name"), sessionJson.getString("sessionId"));
                sessions.add(si);
            }
        }
        catch (JSONException ex) {
        }
        // The list view's adapter is wrapped in a HeaderViewListAdapter, so the base adapter is
        // unwrapped before it is told the data changed.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    final void scheduleRefresh()
    {
        // Restart the delayed refresh
        if (handler != null) {
            // Removing first leaves at most one pending refresh, so repeated calls push the
            // refresh back instead of stacking several.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 5000);
        }
    }

    private void updateEmptyState() {

        // An empty list, including one emptied by a parse failure, shows the "No Open Sessions"
        // message instead of the list.
        if (sessions.size() == 0)
            showMessage(null, "No Open Sessions");
        else
            showContent();
    }

    final void refreshSessions()
    {
        AppConfig.getInstance(getActivity());
        try {
            JSONObject req = AppConfig.buildRequest(getActivity());
            String url = Config.getSessionsUrl();
            SessionsTask task = new SessionsTask(this, url);
            task.execute(req);
        }
        // If creating or executing the task throws then schedule again
        catch (Exception ex) {
            // A detached fragment has no activity, so it stops here without hiding the loader or
            // scheduling another try.
            if (getActivity() == null)
                return;
            hideLoading();
            scheduleRefresh();
        }
    }

    @Override
    public void onPause()
    {
        if (handler != null)
            handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (handler != null) {
            // Remove any pending refresh and refresh shortly
            handler.removeCallbacks(refreshTask);
            // Removing before posting stops a refresh queued earlier from running twice; the delay
            // here is 1000 ms, shorter than the 5000 ms retry interval.
            handler.postDelayed(refreshTask, 1000);
        }
        super.onResume();
    }

    @Override
    public void setupContent(RelativeLayout contentLayout) {
        super.setupContent(contentLayout);
        // The list is created before the adapter is built so the adapter never sees a null list.
        sessions = new ArrayList<>();
        SessionsAdapter adapter = new SessionsAdapter(this);
        this.listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset));
        this.listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        loadContent();
    }
}
