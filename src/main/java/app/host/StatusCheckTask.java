package app.host;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Asks the event server for the module's live state (visited, comments, interactive session) and hands the answer to the page. */
class StatusCheckTask extends JsonPostTask {
    private final ModuleDetailFragment fragment;

    StatusCheckTask(ModuleDetailFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null && fragment.isAdded()) fragment.applyStatusResponse(response);
    }
}
