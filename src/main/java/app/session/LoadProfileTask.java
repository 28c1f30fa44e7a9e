package app.session;

import org.json.JSONObject;

import app.util.JsonPostTask;

/**
 * Loads the profile for the page from the server. With no answer the page shows its no-data state
 * under an empty name; a profile found by badge reference gives the page its profile id.
 */
class LoadProfileTask extends JsonPostTask {
    final ProfileFragment fragment;

    LoadProfileTask(ProfileFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject profile) {
        if (!fragment.isAdded()) return;
        fragment.hideLoading();
        if (profile == null) {
            fragment.showNoData = true;
            fragment.profileData = new JSONObject();
            try {
                fragment.profileData.put("title", "").put("firstName", "").put("lastName", "");
            } catch (Exception ignored) {
            }
        } else {
            fragment.profileData = profile;
            if (profile.has("publicId")) fragment.profileId = profile.optString("publicId");
        }
        fragment.refresh();
    }
}
