// Stand-in for the event server's form endpoint: it records every submitted form and answers 200,
// or 202 when the same (not anonymous) profile already sent that form for that screen.
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class FeedbackEndpoints {

    static void register(StubServer server) {
        Set<String> sent = ConcurrentHashMap.newKeySet();
        server.handle("/feedback/submit", request -> {
            JsonObject form = JsonParser.parseString(request.body).getAsJsonObject();
            String profile = text(form, "profileId");
            String key = profile + "/" + text(form, "formModuleId") + "/" + text(form, "referenceTemplateId") + "/"
                    + text(form, "referenceModuleId");
            boolean anonymous = "1".equals(text(form, "anonymous"));
            int status = !anonymous && !profile.isEmpty() && !sent.add(key) ? 202 : 200;
            return new StubServer.Response(HttpURLConnection.HTTP_OK, "{\"response\":" + status + "}");
        });
    }

    static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }
}
