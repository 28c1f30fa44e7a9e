/*
 * Fetches the new-item counts off the main thread. Back on the main thread, it reports two flags
 * to the fragment: whether any alerts are new and whether any messages are new.
 */
package app.host;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

/** Asks the event server how many alerts and messages are new, and hands the answer to the menu. */
class NewItemsTask extends AsyncTask<Void, Void, JSONObject> {
    private final BaseFragment fragment;

    NewItemsTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return new JSONObject(AppUtils.readUrl(Config.baseUrl + "newitems"));
        } catch (IOException | JSONException e) {
            Logger.log(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A failed read or parse gives null, which reports both flags as false. A missing key
        // counts as zero.
        fragment.onNewItems(result != null && result.optInt("alerts") > 0, result != null && result.optInt("messages") > 0);
    }
}
