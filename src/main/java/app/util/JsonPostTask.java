package app.util;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the server in the background; onPostExecute gets the server's JSON answer,
 * or null when there is none (no connection, an error status, an answer that is not JSON).
 */
public abstract class JsonPostTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private final String url;
    private int timeout;

    protected JsonPostTask(String url) {
        this.url = url;
    }

    /** How long to wait for the connection, in milliseconds (0: as long as it takes). */
    public void setTimeout(int millis) {
        timeout = millis;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... body) {
        return post(url, body[0], timeout);
    }

    public static JSONObject post(String url, JSONObject body) {
        return post(url, body, 0);
    }

    static JSONObject post(String url, JSONObject body, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Logger.error(String.valueOf(e.getMessage()));
            return null;
        }
    }
}
