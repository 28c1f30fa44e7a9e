package app.content;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Posts the session to the profiles URL and hands the ranked profiles (null when offline) to the leaderboard. */
class LeaderboardLoadTask extends JsonPostTask {
    final LeaderboardFragment owner;

    LeaderboardLoadTask(LeaderboardFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        owner.onProfilesLoaded(result);
    }
}
