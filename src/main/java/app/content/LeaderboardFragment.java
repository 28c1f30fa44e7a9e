/*
 * Shows a pull-to-refresh leaderboard list fetched from the profiles URL for the current session.
 * onCreateView themes the header, raises the host overlay and calls loadProfiles, and onRefresh
 * calls loadProfiles again. onProfilesLoaded takes the result, lowers the overlay, stops the
 * refresh spinner, parses profiles into LeaderboardEntry objects and attaches a fresh
 * LeaderboardAdapter. On the first successful load it scrolls toward the signed-in user's row; on
 * later loads it scrolls to pendingScroll when setScrollPosition has made it non-zero. The scroll
 * offset uses the context saved in onAttach.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.supplynation.connect24.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.host.ContentHost;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

public class LeaderboardFragment extends androidx.fragment.app.Fragment implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    LeaderboardAdapter adapter;
    RelativeLayout viewHolder;
    TextView offlineText;
    View pageView;
    SwipeRefreshLayout refreshLayout;

    /**
     * Index of the signed-in user's row in the last parsed list, or -1 until one is found.
     */
    int ownPosition = -1;
    /**
     * Set after the first 200 response, so the scroll to the user's own row happens once per
     * fragment instance.
     */
    boolean initialScrollDone = false;
    /**
     * Used as a row index by scrollToPosition; 0 means no scroll is requested.
     */
    int pendingScroll = 0;

    private Context context;
    int scrollPosition;

    /**
     * A null response shows the offline text, hides the list and returns. Otherwise the list is
     * rebuilt only for code 200, which shows it again; an unreadable code counts as 0.
     */
    final void onProfilesLoaded(JSONObject response) {
        JSONArray profilesArray = null;
        int achievementTotal = 0;
        hideLoading();
        // The spinner is stopped for every outcome, including a null response, so a
        // pull-to-refresh never stays spinning.
        this.refreshLayout.setRefreshing(false);
        if (response == null) {
            this.offlineText.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.INVISIBLE);
            return;
        }
        int responseCode =  0;

        try {
            responseCode = response.getInt("response");
        } catch (JSONException e) {
            Logger.warn(e.getMessage());
            responseCode = 0;
        }
        if (responseCode != 200) {
            boolean throwError;
            if (this.getActivity() instanceof ContentHost) {
                throwError = true;
            } else {
                throwError = false;
            }
        } else {
            // Profiles are read before the total: if "profiles" is missing, the array stays null,
            // the list becomes empty and the total stays 0; if only the total is missing, the rows
            // still appear with 0 as total.
            try {
                profilesArray = response.getJSONArray("profiles");
                achievementTotal = response.getInt("totalAchievementCount");
            } catch (JSONException e) {
                Logger.warn(e.getMessage());
            } catch (NumberFormatException e) {
                Logger.warn(e.getMessage());
            }

            this.offlineText.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            ArrayList<LeaderboardEntry> profiles = parseProfiles(profilesArray);
            this.ownPosition = findOwnPosition(profiles);
            // requireContext throws if the fragment has been detached by the time the result
            // arrives.
            this.adapter = new LeaderboardAdapter(this, this.requireContext(), profiles, achievementTotal);
            this.listView.setAdapter(this.adapter);

            this.adapter.notifyDataSetChanged();

            // The first load scrolls toward ownPosition over 500 ms; later loads jump straight to
            // pendingScroll with duration 0.
            if (!this.initialScrollDone) {

                scrollToPosition(this.ownPosition, 500);
                this.initialScrollDone = true;

            } else if (this.pendingScroll != 0) {
                scrollToPosition(this.pendingScroll, 0);
            }

            this.listView.setOnItemClickListener(new LeaderboardItemClickListener(this));
        }
    }


    /**
     * Returns the index of the first entry whose publicId equals the stored publicId setting, or
     * -1 when none match; the setting is dereferenced, so a null value would throw
     * NullPointerException.
     */
    private int findOwnPosition(ArrayList<LeaderboardEntry> profiles) {
        AppConfig config = AppConfig.getInstance(requireContext());
        String publicId = config.getSetting("publicId");

        for (int i = 0; i < profiles.size(); i++) {
            if (publicId.equals(profiles.get(i).publicId)) {
                return i;
            }
        }
        return -1;
    }

    private void loadProfiles() {
        JSONObject session = AppConfig.getSessionJson(requireContext());
        new LeaderboardLoadTask(this, Config.getProfilesUrl()).execute(session);
    }

    /**
     * Positions 0 and below never scroll, nor does any position at or past the row count or
     * already at or above the last visible row. With 50 rows and row 12 last visible, position 30
     * scrolls so row 30's top sits 40 dp above the middle of the list, while position 8 does
     * nothing. The adapter is refreshed in every case.
     */
    private void scrollToPosition(int position, int duration) {
        // only scroll when the row is below the visible part of the list
        if (position > 0) {
            if (position < this.listView.getAdapter().getCount() && position > this.listView.getLastVisiblePosition()) {
                this.listView.smoothScrollToPositionFromTop(position, (this.listView.getHeight() / 2) - AppUtils.dp(40, this.context), duration);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A profile missing any field, or with a non-int number, is skipped whole, because entries.add
     * is the last step in the try; a null array gives an empty list.
     */
    private ArrayList<LeaderboardEntry> parseProfiles(JSONArray profilesArray) {
        ArrayList<LeaderboardEntry> entries = new ArrayList();
        if (profilesArray != null) {
            for (int i = 0; i < profilesArray.length(); i++) {
                try {
                    LeaderboardEntry entry = new LeaderboardEntry(this);
                    entry.publicId = profilesArray.getJSONObject(i).getString("publicProfileId");
                    entry.displayName = profilesArray.getJSONObject(i).getString("displayName");
                    entry.imageUrl = Config.baseUrl + "projects/" + AppConfig.getInstance(requireContext()).projectId.toString() + "/delegates/t_" + profilesArray.getJSONObject(i).getString("imageShort");
                    entry.points = profilesArray.getJSONObject(i).getInt("points");
                    entry.achievementCount = profilesArray.getJSONObject(i).getInt("achievementCount");
                    entry.position = profilesArray.getJSONObject(i).getInt("position");
                    entries.add(entry);
                } catch (JSONException e) {
                    Logger.warn(e.getMessage());
                } catch (NumberFormatException e) {
                    Logger.warn(e.getMessage());
                }
            }
        }
        return entries;
    }

    public void hideLoading() {
        // Only a ContentHost activity has an overlay to hide; pageView must already be inflated.
        if (getActivity() instanceof ContentHost) {
            if (getActivity() == null) return;
            ((ContentHost) getActivity()).hideOverlay((ViewGroup) this.pageView);
        }
    }

    public void showLoading() {
        if (getActivity() instanceof ContentHost) {
            ((ContentHost) getActivity()).showOverlay((ViewGroup) this.pageView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onRefresh() {
        loadProfiles();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pageView = inflater.inflate(R.layout.leaderboard_fragment, null, false);
        // The overlay raised here is lowered in onProfilesLoaded whatever the result.
        showLoading();

        AppConfig settings = AppConfig.getInstance(requireContext());
        int color = settings.getThemeColor(9);

        TextView r = (TextView) this.pageView.findViewById(R.id.leaderboard_page_name);
        r.setText(settings.getString(204));
        r.setTextColor(color);

        this.refreshLayout = (SwipeRefreshLayout) pageView.findViewById(R.id.leaderboard_swiperefresh_layout);
        refreshLayout.setOnRefreshListener(this);

        View relativeLayout = this.pageView.findViewById(R.id.leaderboard_page_details);
        relativeLayout.setBackgroundColor(settings.getThemeColor(8));

        this.listView = (ListView) this.pageView.findViewById(R.id.leaderboard_listview);
        this.offlineText = (TextView) this.pageView.findViewById(R.id.leaderboard_offline_text);
        this.offlineText.setText(settings.getString(54));
        this.viewHolder = (RelativeLayout) this.pageView.findViewById(R.id.leaderboard_viewholder);
        // With a status bar inset, the header gets 10 dp on each side plus the bar height on top.
        if (AppUtils.needsStatusInset()) {
            int dp = AppUtils.dp(10, this.getActivity());
            relativeLayout.setPadding(dp, dp + AppUtils.getStatusBarHeight(this.getActivity()), dp, dp);
        }
        // A load starts on every view creation, so returning to the page fetches the list again.
        loadProfiles();
        return this.pageView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes effect only on loads after the first, and only for a non-zero value.
     */
    public void setScrollPosition(int yPos) {
        this.pendingScroll = yPos;
    }
}
