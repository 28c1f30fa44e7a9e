package app.network;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import app.util.JsonPostTask;

/** Posts JSON to the server off the main thread and hands the JSON answer (null on failure) back on it. */
public class ApiClient {

    /** Receives the server's answer on the main thread; null when there was none. */
    public interface Callback {
        void onResponse(JSONObject response);
    }

    /** The answer to body posted as JSON to url, or null. Runs on the calling thread. */
    public static JSONObject postNow(String url, JSONObject body) {
        return JsonPostTask.post(url, body);
    }

    public static void post(Context context, String url, JSONObject body, Callback callback) {
        new JsonPostTask(url) {
            @Override
            protected void onPostExecute(JSONObject response) {
                callback.onResponse(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, body);
    }
}
