// Stand-in for the event server's web pages and the Twitter search service (part of the stub
// server): the sign-in page (no password is checked; it signs in as the profile service's attendee
// with that e-mail), the login sync (answers a session token), the message pages with their messages
// kept in memory (a post is taken from a signed-in token only), the action pages, the web dialog's
// page, and tweets searched by text.
package stub;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebEndpoints {
    /** Tweets the search service knows, newest last: each has id_str, text and user.screen_name. */
    public static final List<JSONObject> tweets = Collections.synchronizedList(new ArrayList<>());
    /** Profiles that signed in or were synced, by profile id. */
    public static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** Messages by conversation ("topicId=1" or "partnerId=p1"), each with the name of who posted it. */
    public static final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    /** The signed-in profile of each session token the login sync gave. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    static void register(StubServer server, ProfileEndpoints attendees) {
        server.handle("/account/login", json(request -> login(request, attendees)));
        server.handle("/account/sync", json(request -> {
            JSONObject profile = new JSONObject(request.body);
            profiles.put(profile.getString("profileId"), profile);
            String token = UUID.randomUUID().toString();
            tokens.put(token, profile.getString("profileId"));
            return new StubServer.Response(HttpURLConnection.HTTP_OK, new JSONObject(profile.toString()).put("token", token).toString());
        }));
        server.handle("/messaging", request -> page("Messages", conversation(request)));
        server.handle("/messaging/send", request -> {
            JSONObject poster = profiles.get(tokens.getOrDefault(String.valueOf(query(request.query).get("token")), ""));
            if (poster == null) return new StubServer.Response(HttpURLConnection.HTTP_FORBIDDEN, "{}");
            messages.computeIfAbsent(key(request.query), k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(poster.optString("firstName") + " " + poster.optString("lastName") + ": " + request.body);
            return new StubServer.Response(HttpURLConnection.HTTP_OK, "{}");
        });
        server.handle("/action/", request -> page(request.path.substring("/action/".length()),
                "<p>" + escape(String.valueOf(query(request.query).get("topicId"))) + "</p>"));
        server.handle("/webview", request -> page("Event",
                "<a href='callback:{\"type\":\"success\"}'>Done</a> <a href='callback:{\"type\":\"cancel\"}'>Cancel</a>"));
        server.handle("/1.1/search/tweets.json", json(request -> {
            String q = String.valueOf(query(request.query).get("q")).toLowerCase();
            JSONArray found = new JSONArray();
            synchronized (tweets) {
                for (JSONObject tweet : tweets) {
                    if (tweet.optString("text").toLowerCase().contains(q)) found.put(tweet);
                }
            }
            return new StubServer.Response(HttpURLConnection.HTTP_OK, new JSONObject().put("statuses", found).toString());
        }));
    }

    /** GET shows the form; POST signs the user in as the attendee with that e-mail (or a new one) and hands it to the app. */
    private static StubServer.Response login(StubServer.Request request, ProfileEndpoints attendees) throws JSONException {
        if (!request.method.equals("POST")) {
            return page("Sign in", "<form method='post'><input name='firstName'><input name='lastName'>"
                    + "<input name='email'><input type='password' name='password'><button>Sign in</button></form>"
                    + "<a href='callback:{\"type\":\"cancel\"}'>Cancel</a>");
        }
        Map<String, String> form = query(request.body);
        JSONObject attendee = attendees.signIn(form.get("firstName"), form.get("lastName"), form.get("email"));
        JSONObject profile = new JSONObject().put("type", "loggedIn").put("profileId", attendee.getString("publicId"))
                .put("firstName", attendee.getString("firstName")).put("lastName", attendee.getString("lastName"))
                .put("email", attendee.getString("email")).put("profileObject", attendee)
                .put("profilePoints", String.valueOf(attendee.getInt("LeaderboardPoints")));
        return page("Signed in", "<script>location='callback:" + URLEncoder.encode(profile.toString(), StandardCharsets.UTF_8).replace("+", "%20")
                + "'</script><a href='callback:{\"type\":\"success\"}'>Done</a>");
    }

    interface JsonHandler {
        StubServer.Response handle(StubServer.Request request) throws JSONException;
    }

    /** A request whose JSON cannot be read is answered 400. */
    private static StubServer.Handler json(JsonHandler handler) {
        return request -> {
            try {
                return handler.handle(request);
            } catch (JSONException e) {
                return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{}");
            }
        };
    }

    private static String conversation(StubServer.Request request) {
        StringBuilder html = new StringBuilder();
        for (String message : messages.getOrDefault(key(request.query), List.of())) {
            html.append("<p>").append(escape(message)).append("</p>");
        }
        return html + "<script>function sendMessage(text){var r=new XMLHttpRequest();r.open('POST','/messaging/send?"
                + request.query + "');r.onload=function(){location.reload()};r.send(text)}</script>";
    }

    /** The conversation a query names: its first parameter. */
    private static String key(String query) {
        return query == null ? "" : query.split("&")[0];
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static StubServer.Response page(String title, String body) {
        return new StubServer.Response(HttpURLConnection.HTTP_OK, ("<html><head><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
    }
}
