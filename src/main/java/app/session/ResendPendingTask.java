package app.session;

import org.json.JSONObject;

/** Reloads the profile after a request page was closed and puts the meeting button in step. */
class ResendPendingTask extends LoadProfileTask {

    ResendPendingTask(ProfileFragment fragment, String url) {
        super(fragment, url);
    }

    @Override
    protected void onPostExecute(JSONObject profile) {
        if (!fragment.isAdded()) return;
        fragment.hideLoading();
        if (profile == null) return;
        fragment.profileData = profile;
        fragment.bindMeetingButton();
    }
}
