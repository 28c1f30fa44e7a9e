/*
 * Stores the tapped row's tweet JSON in the fragment's tweetJson field and then calls openTweet.
 * The field is set first so that openTweet runs with the tapped row already in place.
 */
package app.content;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** A tapped tweet opens in the Twitter app. */
class TimelineItemClickListener implements AdapterView.OnItemClickListener {
    private final SocialMediaFragment fragment;

    TimelineItemClickListener(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.tweetJson = (JSONObject) parent.getItemAtPosition(position);
        fragment.openTweet();
    }
}
