/*
 * Builds one request from the device's stored bookmarks and visited modules. It posts the request
 * to the tracking url on the shared AsyncTask thread pool and neither waits for nor reads the
 * answer.
 */
package app.tracking;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookmark.BookmarkManager;
import app.data.TrackingRepository;
import app.util.AppConfig;
import app.util.Config;
import app.util.JsonPostTask;
import app.util.Logger;

/** Sends what the device keeps (bookmarks, visited modules) to the event server. */
public class TrackerHelper {

    public static void sync(Context context) {
        JSONObject request = AppConfig.createRequest(context);
        String url = Config.getTrackingUrl();
        // If either list cannot be put into the request, the error is logged and nothing is sent.
        try {
            request.put("bookmarks", new JSONArray(BookmarkManager.getBookmarks(context)));
            request.put("visits", new JSONArray(TrackingRepository.getVisited(context)));
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            return;
        }
        // The caller returns at once, and the post runs later on a pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> JsonPostTask.post(url, request));
    }
}
