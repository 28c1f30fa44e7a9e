/*
 * Runs a tweet search off the UI thread and lists the results as plain text rows in the fragment's
 * content holder. doInBackground encodes the query, reads the search URL and collects each entry
 * of the "statuses" array. onPostExecute hides the loading bar and gives the holder's first child
 * an adapter over the tweets, but only if that child is still a ListView.
 */
package app.content;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

/** Fetches the tweets that match the timeline's search text and lists them in the timeline section. */
class TimelineLoader extends AsyncTask<Void, Void, List<JSONObject>> {
    static final String SEARCH_URL = "http://api.twitter.com/1.1/search/tweets.json?q=";
    private final SocialMediaFragment fragment;
    private final Context context;
    private final String query;

    TimelineLoader(SocialMediaFragment fragment, Context context, String query) {
        this.fragment = fragment;
        this.context = context;
        this.query = query;
    }

    @Override
    protected List<JSONObject> doInBackground(Void... nothing) {
        List<JSONObject> tweets = new ArrayList<>();
        try {
            // Uri.encode escapes the query, so the text "a b" goes into the URL as "a%20b".
            JSONArray statuses = new JSONObject(AppUtils.readUrl(SEARCH_URL + Uri.encode(query))).getJSONArray("statuses");
            for (int i = 0; i < statuses.length(); i++) tweets.add(statuses.getJSONObject(i));
        } catch (Exception e) {
            Logger.error("timeline: " + e.getMessage());
        }
        return tweets;
    }

    @Override
    protected void onPostExecute(List<JSONObject> tweets) {
        fragment.loadingBar.setVisibility(View.GONE);
        // The user may have opened another section meanwhile.
        if (!(fragment.contentHolder.getChildAt(0) instanceof ListView)) return;
        ((ListView) fragment.contentHolder.getChildAt(0)).setAdapter(new ArrayAdapter<JSONObject>(context, 0, tweets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when it is a TextView and otherwise makes a new one.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int padding = AppUtils.dpToPx(12, context);
                row.setPadding(padding, padding, padding, padding);
                JSONObject tweet = getItem(position);
                // Each row shows "@" plus the user's screen name on one line and the tweet text on
                // the next.
                row.setText("@" + tweet.optJSONObject("user").optString("screen_name") + "\n" + tweet.optString("text"));
                return row;
            }
        });
    }
}
