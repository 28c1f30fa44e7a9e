package app.host;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.network.ApiClient;
import app.util.Logger;

/** Asks the event server for the module's live state (visited, comments, interactive session) and hands the answer to the page. */
class StatusCheckTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private final ModuleDetailFragment fragment;
    private final String url;

    StatusCheckTask(ModuleDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        try {
            return ApiClient.postJson(url, request[0]);
        } catch (Exception e) {
            Logger.error("status check failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null && fragment.isAdded()) fragment.applyStatusResponse(response);
    }
}
