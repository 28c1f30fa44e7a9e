/*
 * Posts a request to a fixed url on a background thread, then hands the answer back to the session
 * page on the main thread.
 */
package app.session;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.network.ApiClient;

/** Asks the server for the session page's state (scans, comments, interactive session). */
class SessionSyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final SessionDetailFragment fragment;
    final String url;

    SessionSyncTask(SessionDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        // Only the first request passed to execute is posted, so execute needs at least one.
        return ApiClient.postNow(url, request[0]);
    }

    @Override
    protected void onPostExecute(JSONObject data) {
        // A page no longer attached to an activity gets neither callback; a null answer goes to
        // onNoData.
        if (fragment.getActivity() == null) return;
        if (data == null) fragment.onNoData();
        else fragment.onDataParsed(data);
    }
}
