/*
 * A thread that, when started, reads the stored signed-in user, posts the app id, profile id,
 * names and email as JSON to the server's account/sync path, and saves the token from the answer
 * back into the same store. A missing answer or any exception is only logged, and the stored
 * session is then left unchanged.
 */
package account;

import android.content.Context;

import org.json.JSONObject;

import app.common.SessionStore;
import app.util.AppConfig;
import app.util.Config;
import app.util.JsonPostTask;
import app.util.Logger;

/** After a login, sends the signed-in user to the event server (in the background) and keeps the session token it answers. */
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
            JSONObject answer = JsonPostTask.post(Config.baseUrl + "account/sync", body);
            if (answer == null) {
                Logger.error("login sync: no answer");
                return;
            }
            // optString gives an empty string when the answer has no token, and that value is
            // saved as the token.
            session.token = answer.optString("token");
            session.save(context);
        } catch (Exception e) {
            Logger.error("login sync: " + e.getMessage());
        }
    }
}
