package app.content;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Posts the session to the media URL and hands the answer (null when there is none) to the gallery. */
class GalleryLoadTask extends JsonPostTask {
    final GalleryFragment owner;

    GalleryLoadTask(GalleryFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        owner.setLoading(false);
        owner.onMediaLoaded(result);
    }
}
