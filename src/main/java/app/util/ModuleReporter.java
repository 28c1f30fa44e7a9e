/*
 * Posts a tap on a module to the report URL, with the template and module ids added to the app's
 * base request, on a shared background pool so the caller does not wait.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the event server that a module (a sponsor's banner, say) was tapped. */
public class ModuleReporter {

    public static void report(Context context, int templateId, int moduleId) {
        // The request and URL are read here, on the calling thread, before the lambda runs on the
        // pool.
        JSONObject request = AppConfig.createRequest(context);
        String url = Config.getReportUrl();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                JsonPostTask.post(url, request.put("templateId", templateId).put("moduleId", moduleId));
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        });
    }
}
