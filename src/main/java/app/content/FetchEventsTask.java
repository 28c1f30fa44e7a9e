/*
 * Reads the events list from the given URL on a background thread and hands it back on the UI
 * thread, where the selector's progress is hidden first and then either the events are loaded or
 * the no-start alert is shown.
 */
package app.content;

import android.os.AsyncTask;

import org.json.JSONArray;

import app.util.AppUtils;
import app.util.Logger;

/** Fetches the events list (setting 11,1,6) for the event destination picker. */
class FetchEventsTask extends AsyncTask<Void, Void, JSONArray> {
    private final WayfindingSelectorFragment fragment;
    private final String url;

    FetchEventsTask(WayfindingSelectorFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONArray doInBackground(Void... voids) {
        try {
            return new JSONArray(AppUtils.readUrl(url));
        } catch (Exception e) {
            Logger.error("Events not loaded: " + e);
            // Null stands for any read or parse failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray events) {
        fragment.hideProgress();
        if (events == null) {
            fragment.showNoStartAlert();
        } else {
            fragment.loadEvents(events);
        }
    }
}
