// Stand-in for the event server's module endpoints, in memory: the status check (scans at a
// module, its comments, its interactive session's status), the comments of a module, the device's
// tracking sync and the tap reports. A stand's scanner records scans through /scan and the session's
// console sets its status through /interactive.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ModuleEndpoints {
    private final Set<String> scans = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> sessionStatus = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> comments = new ConcurrentHashMap<>();
    private final Map<String, String> tracking = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        ModuleEndpoints endpoints = new ModuleEndpoints();
        server.handle("/status", request -> endpoints.answer(request, endpoints::status));
        server.handle("/comments", request -> endpoints.answer(request, endpoints::comments));
        server.handle("/tracking", request -> endpoints.answer(request, endpoints::track));
        server.handle("/report", request -> endpoints.answer(request, body -> new JSONObject()));
        server.handle("/scan", request -> endpoints.answer(request, body -> {
            endpoints.scans.add(key(body));
            return new JSONObject();
        }));
        server.handle("/interactive", request -> endpoints.answer(request, body -> {
            endpoints.sessionStatus.put(key(body), body.getInt("status"));
            return new JSONObject();
        }));
    }

    interface Answer {
        JSONObject answer(JSONObject body) throws JSONException;
    }

    private StubServer.Response answer(StubServer.Request request, Answer answer) {
        try {
            JSONObject response = answer.answer(new JSONObject(request.body.isEmpty() ? "{}" : request.body));
            return new StubServer.Response(HttpURLConnection.HTTP_OK, response.put("response", 200).toString());
        } catch (JSONException e) {
            return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{\"response\":400}");
        }
    }

    private static String key(JSONObject body) throws JSONException {
        return body.getInt("templateId") + "," + body.getInt("moduleId");
    }

    /** Keeps the latest bookmarks and visits each device sent. */
    private JSONObject track(JSONObject body) {
        tracking.put(body.optString("deviceId"), body.toString());
        return new JSONObject();
    }

    private JSONObject status(JSONObject body) throws JSONException {
        String key = key(body);
        JSONObject response = new JSONObject();
        if (body.optBoolean("checkScans")) response.put("visited", scans.contains(key));
        if (body.optBoolean("checkComments")) {
            JSONArray list = comments.getOrDefault(key, new JSONArray());
            response.put("numComments", list.length());
            response.put("latestCommentTime", list.length() == 0 ? "" : list.getJSONObject(list.length() - 1).getString("time"));
        }
        if (body.optBoolean("checkInteractiveSession")) response.put("interactiveSessionStatus", sessionStatus.getOrDefault(key, 0));
        return response;
    }

    /** Lists the module's comments, after adding the one the body carries, stamped now. */
    private JSONObject comments(JSONObject body) throws JSONException {
        JSONArray list = comments.computeIfAbsent(key(body), k -> new JSONArray());
        if (body.has("comment")) {
            synchronized (list) {
                list.put(new JSONObject().put("name", body.optString("name", "Guest")).put("text", body.getString("comment"))
                        .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
            }
        }
        return new JSONObject().put("comments", list);
    }
}
