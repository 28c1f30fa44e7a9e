// Stand-in for the event server's profile service: it holds a few attendee profiles in memory and
// answers POST /service by the request's "type": 4 looks a profile up by publicId or badgeReference
// ("me" when it is the asking profile), 800 records a meeting or profile request (the profile then
// shows the meeting it made), 220 lists the requests made about a profile, "block" and "unblock"
// record the asking profile's block list. It also ranks the profiles that have points, most first
// (equal points share a place), for the app's leaderboard (POST /profiles) and the points page's
// web tabs (/leaderboard, and /achievements for the publicId in the query). The sign-in page signs
// a user in as the attendee with their e-mail, or as a new attendee.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ProfileEndpoints {
    private static final String NO_MEETING = "00000000-0000-0000-0000-000000000000";
    /** The achievements the event offers (the project's items of template 236). */
    private static final int ACHIEVEMENTS = 2;

    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();

    static ProfileEndpoints register(StubServer server) {
        ProfileEndpoints endpoints = new ProfileEndpoints();
        server.handle("/service", request -> {
            try {
                return endpoints.answer(new JSONObject(request.body));
            } catch (JSONException e) {
                return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"bad request\"}");
            }
        });
        server.handle("/profiles", request -> endpoints.leaderboard());
        server.handle("/leaderboard", request -> endpoints.page(null));
        server.handle("/achievements", request -> endpoints.page(request.query));
        return endpoints;
    }

    private ProfileEndpoints() {
        try {
            add("p1", "B-1001", "Dr", "Ann", "Lee", "Head of Procurement", "Acme Supplies", "Australia", 0, "ann@acme.example", "0400 000 001", 1250, new int[] {1, 2},
                    "[{\"type\":1,\"name\":\"About\",\"value\":\"Buys for the whole group.\"},{\"type\":4,\"value\":\"https://facebook.com/acme\"},{\"type\":5,\"value\":\"annlee\"}]");
            add("p2", "B-1002", "", "Bob", "Ng", "Founder", "Ng Catering", "New Zealand", 0, "bob@ng.example", "", 300, new int[] {1},
                    "[{\"type\":2,\"name\":\"Interests\",\"value\":\"Catering, logistics\"},{\"type\":4,\"value\":\"https://facebook.com/ngcatering\"}]");
            add("p3", "B-1003", "", "Cat", "Moss", "Event manager", "Connect24", "Australia", 3, "cat@connect24.example", "", 0, new int[0], "[]");
            add("p4", "B-1004", "", "Dee", "Patel", "", "", "", 0, "dee@patel.example", "", 200, new int[] {2}, "[]");
            add("p5", "B-1005", "", "Eli", "Novak", "", "", "", 0, "eli@novak.example", "", 100, new int[0], "[]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An attendee; the badge shows displayName, company, jobTitle and country, its QR code the badge (or internal) reference. */
    private JSONObject add(String id, String badge, String title, String first, String last, String position, String organisation,
                     String country, int permissions, String email, String phone, int points, int[] achievements, String fields) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("publicId", id).put("badgeReference", badge).put("internalReference", id).put("title", title).put("firstName", first)
                .put("lastName", last).put("displayName", first + " " + last).put("position", position).put("jobTitle", position)
                .put("organisation", organisation).put("company", organisation).put("country", country).put("permissions", permissions)
                .put("email", email).put("contactNumber", phone)
                .put("allowMessages", true).put("image", "").put("LeaderboardPoints", points)
                .put("AchievementList", new JSONArray(achievements)).put("fields", new JSONArray(fields));
        profiles.put(id, p);
        return p;
    }

    /** The attendee with this e-mail, or a new one under an id nobody has. */
    JSONObject signIn(String first, String last, String email) throws JSONException {
        for (JSONObject p : profiles.values()) {
            if (p.getString("email").equalsIgnoreCase(email)) return p;
        }
        return add("p" + (profiles.size() + 1), "", "", first, last, "", "", "", 0, email, "", 0, new int[0], "[]");
    }

    private StubServer.Response answer(JSONObject body) throws JSONException {
        String asker = body.optString("profileId");
        switch (body.optString("type")) {
            case "4":
                return profile(body, asker);
            case "800":
                return request(body, asker);
            case "220":
                return activity(body.optString("refProfileId"));
            case "block":
                blocks.computeIfAbsent(asker, k -> new HashSet<>()).add(body.getString("publicId"));
                return new StubServer.Response(HttpURLConnection.HTTP_OK, "{\"success\":true}");
            case "unblock":
                blocks.computeIfAbsent(asker, k -> new HashSet<>()).remove(body.getString("publicId"));
                return new StubServer.Response(HttpURLConnection.HTTP_OK, "{\"success\":true}");
            default:
                return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"unknown type\"}");
        }
    }

    private StubServer.Response profile(JSONObject body, String asker) throws JSONException {
        JSONObject found = profiles.get(body.optString("publicId"));
        String badge = body.optString("badgeReference");
        for (JSONObject p : profiles.values()) {
            if (!badge.isEmpty() && badge.equals(p.getString("badgeReference"))) found = p;
        }
        if (found == null) return new StubServer.Response(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"no such profile\"}");
        JSONObject answer = new JSONObject(found.toString());
        String id = found.getString("publicId");
        answer.put("me", id.equals(asker));
        answer.put("LeaderboardPosition", rank(found));
        answer.put("MeetingId", "null");
        for (JSONObject r : requests) {
            if (id.equals(r.optString("refProfileId")) && asker.equals(r.optString("from"))) {
                answer.put("MeetingId", r.getString("meetingId")).put("MeetingDescription", "Meeting requested");
            }
        }
        return new StubServer.Response(HttpURLConnection.HTTP_OK, answer.toString());
    }

    /** Place on the points leaderboard, 1 for the most points; -1 with no points. */
    private int rank(JSONObject profile) throws JSONException {
        int points = profile.getInt("LeaderboardPoints");
        if (points <= 0) return -1;
        int place = 1;
        for (JSONObject p : profiles.values()) {
            if (p.getInt("LeaderboardPoints") > points) place++;
        }
        return place;
    }

    private StubServer.Response request(JSONObject body, String asker) throws JSONException {
        String ref = body.optString("refProfileId");
        String meetingId = body.optString("meetingId");
        if (ref.isEmpty() && meetingId.isEmpty()) return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"no profile or meeting\"}");
        JSONObject record = new JSONObject();
        record.put("from", asker).put("refProfileId", ref).put("message", body.optString("message"))
                .put("meetingId", meetingId.isEmpty() ? UUID.randomUUID().toString() : meetingId);
        if (NO_MEETING.equals(record.getString("meetingId"))) return new StubServer.Response(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"no meeting\"}");
        requests.add(record);
        return new StubServer.Response(HttpURLConnection.HTTP_OK, new JSONObject().put("success", true).put("message", "Your request has been sent").toString());
    }

    private StubServer.Response activity(String ref) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject r : requests) {
            if (ref.equals(r.optString("refProfileId"))) items.put(r.optString("message"));
        }
        return new StubServer.Response(HttpURLConnection.HTTP_OK, new JSONObject().put("items", items).toString());
    }

    /** The profiles that have points, most first. */
    private List<JSONObject> ranked() {
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject p : profiles.values()) {
            if (p.optInt("LeaderboardPoints") > 0) ranked.add(p);
        }
        ranked.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("LeaderboardPoints")).reversed());
        return ranked;
    }

    private StubServer.Response leaderboard() {
        try {
            JSONArray list = new JSONArray();
            for (JSONObject p : ranked()) {
                list.put(new JSONObject().put("publicProfileId", p.getString("publicId"))
                        .put("displayName", p.getString("firstName") + " " + p.getString("lastName"))
                        .put("imageShort", p.getString("image")).put("points", p.getInt("LeaderboardPoints"))
                        .put("achievementCount", p.getJSONArray("AchievementList").length()).put("position", rank(p)));
            }
            return new StubServer.Response(HttpURLConnection.HTTP_OK, new JSONObject().put("response", 200).put("profiles", list)
                    .put("totalAchievementCount", ACHIEVEMENTS).toString());
        } catch (JSONException e) {
            return new StubServer.Response(HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"response\":500}");
        }
    }

    /** The leaderboard web page, or with a query the achievements page of its publicId. */
    private StubServer.Response page(String query) {
        StringBuilder page = new StringBuilder("<html><body>");
        if (query == null) {
            for (JSONObject p : ranked()) {
                page.append("<p>").append(p.optInt("LeaderboardPoints")).append(" ").append(p.optString("firstName")).append("</p>");
            }
        } else {
            JSONObject p = profiles.get(query.replaceAll(".*publicId=([^&]*).*", "$1"));
            page.append(p == null ? 0 : p.optJSONArray("AchievementList").length()).append(" of ").append(ACHIEVEMENTS).append(" achievements");
        }
        return new StubServer.Response(HttpURLConnection.HTTP_OK, page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html");
    }
}
