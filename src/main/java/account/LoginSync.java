package account;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.common.SessionStore;
import app.util.AppConfig;
import app.util.Config;
import app.util.Logger;

/** After a login, sends the signed-in user to the event server (in the background). */
public class LoginSync extends Thread {
    private final Context context;

    public LoginSync(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        SessionStore session = new SessionStore();
        session.load(context, AppConfig.getInstance(context).configId);
        try {
            JSONObject body = new JSONObject().put("appId", AppConfig.getAppId(context))
                    .put("profileId", session.profileId).put("firstName", session.firstName)
                    .put("lastName", session.lastName).put("email", session.email);
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.baseUrl + "account/sync").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) Logger.error("login sync: " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Logger.error("login sync: " + e.getMessage());
        }
    }
}
