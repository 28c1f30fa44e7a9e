// Stand-in for the event server's interactive sessions: the sessions with their status and
// questions, the user's sessions by status, joins and answers, all in memory. Each answer carries
// its code in "response", as the server's screens read it: joining gives 200 with the voter's next
// question, 201 when none is left, 404 for a closed or unknown session; answering gives 200 when
// recorded, 201 when the session has closed, 400 for a request missing its parts or an unknown
// question, 401 for an answer the question does not take, 402 when the voter answered it before.
// GET /agenda/<session> is the session's agenda page, made from the same data.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SessionEndpoints {

    /** One interactive session; questions in the server's JSON form (questionId, type, text, options). */
    public static class Session {
        public final String name;
        public boolean open = true;
        public final List<JSONObject> questions = new ArrayList<>();

        Session(String name) {
            this.name = name;
        }
    }

    /** The endpoints of the server registered last, for tests to read and change. */
    public static SessionEndpoints last;

    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** The user's sessions: session id to status (0 up next, 1 active, 2 requested, 3 recommended, 4 history). */
    public final Map<Integer, Integer> mine = new LinkedHashMap<>();
    /** The session ids joined, in order. */
    public final List<String> joins = new ArrayList<>();
    /** Recorded answers: voter, then question id, then answer. */
    public final Map<String, Map<String, Object>> answers = new LinkedHashMap<>();

    static void register(StubServer server) {
        SessionEndpoints endpoints = new SessionEndpoints();
        try {
            endpoints.sample();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.handle("/sessions", request -> endpoints.answer(endpoints::open, request));
        server.handle("/session/join", request -> endpoints.answer(endpoints::join, request));
        server.handle("/session/answer", request -> endpoints.answer(endpoints::vote, request));
        server.handle("/profile", request -> endpoints.answer(endpoints::profile, request));
        server.handle("/agenda/", endpoints::agenda);
        last = endpoints;
    }

    private interface Action {
        JSONObject run(JSONObject body) throws JSONException;
    }

    private StubServer.Response answer(Action action, StubServer.Request request) {
        try {
            JSONObject body = request.body.isEmpty() ? new JSONObject() : new JSONObject(request.body);
            synchronized (this) {
                return new StubServer.Response(HttpURLConnection.HTTP_OK, action.run(body).toString());
            }
        } catch (JSONException e) {
            return new StubServer.Response(HttpURLConnection.HTTP_OK, "{\"response\":400}");
        }
    }

    private void sample() throws JSONException {
        Session poll = new Session("Pavilion poll");
        poll.questions.add(new JSONObject().put("questionId", "q1").put("type", "single")
                .put("text", "Which topic should the panel open with?")
                .put("options", new JSONArray().put("Procurement").put("Partnerships").put("Growth")));
        poll.questions.add(new JSONObject().put("questionId", "q2").put("type", "text")
                .put("text", "What would you like to ask the speaker?"));
        Session panel = new Session("Supplier panel");
        panel.questions.add(new JSONObject().put("questionId", "q3").put("type", "multiple")
                .put("text", "Which regions do you supply?")
                .put("options", new JSONArray().put("North").put("South").put("East").put("West")));
        Session closing = new Session("Closing vote");
        closing.open = false;
        Session keynote = new Session("Opening keynote");
        keynote.questions.add(new JSONObject().put("questionId", "q4").put("type", "text")
                .put("text", "What should the next keynote cover?"));
        sessions.put("1", poll);
        sessions.put("2", panel);
        sessions.put("3", closing);
        sessions.put("11", keynote);
        int[][] statuses = {{7, 4}, {2, 2}, {3, 1}, {4, 0}, {5, 0}, {6, 3}};
        for (int[] status : statuses) mine.put(status[0], status[1]);
    }

    private static JSONObject code(int response) throws JSONException {
        return new JSONObject().put("response", response);
    }

    private static String voter(JSONObject body) {
        return body.optString("profileId") + "|" + body.optString("deviceId");
    }

    private JSONObject open(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            if (entry.getValue().open) {
                list.put(new JSONObject().put("sessionId", entry.getKey()).put("name", entry.getValue().name));
            }
        }
        return code(200).put("sessions", list);
    }

    private JSONObject join(JSONObject body) throws JSONException {
        Session session = sessions.get(body.optString("sessionId"));
        if (session == null || !session.open) return code(404);
        joins.add(body.optString("sessionId"));
        Map<String, Object> given = answers.getOrDefault(voter(body), Map.of());
        for (JSONObject question : session.questions) {
            if (!given.containsKey(question.getString("questionId"))) return code(200).put("question", question);
        }
        return code(201);
    }

    private JSONObject vote(JSONObject body) throws JSONException {
        if (!body.has("sessionId") || !body.has("questionId") || !body.has("answer")) return code(400);
        Session session = sessions.get(body.getString("sessionId"));
        if (session == null) return code(400);
        if (!session.open) return code(201);
        JSONObject question = null;
        for (JSONObject candidate : session.questions) {
            if (candidate.getString("questionId").equals(body.getString("questionId"))) question = candidate;
        }
        if (question == null) return code(400);
        Map<String, Object> given = answers.computeIfAbsent(voter(body), k -> new LinkedHashMap<>());
        if (given.containsKey(question.getString("questionId"))) return code(402);
        Object answer = body.get("answer");
        if (!takes(question, answer)) return code(401);
        given.put(question.getString("questionId"), answer);
        return code(200);
    }

    /** Whether the question takes the answer: an option's index, some indexes, or some words. */
    private static boolean takes(JSONObject question, Object answer) {
        int options = question.has("options") ? question.optJSONArray("options").length() : 0;
        switch (question.optString("type")) {
            case "single":
                return answer instanceof Integer && (Integer) answer >= 0 && (Integer) answer < options;
            case "multiple":
                if (!(answer instanceof JSONArray) || ((JSONArray) answer).length() == 0) return false;
                for (int i = 0; i < ((JSONArray) answer).length(); i++) {
                    int index = ((JSONArray) answer).optInt(i, -1);
                    if (index < 0 || index >= options) return false;
                }
                return true;
            default:
                return answer instanceof String && !((String) answer).trim().isEmpty();
        }
    }

    /** The agenda page of the session /agenda/ID: its name, whether it is open, its questions; 404 for none. */
    private synchronized StubServer.Response agenda(StubServer.Request request) {
        Session session = sessions.get(request.path.substring("/agenda/".length()));
        if (session == null) return new StubServer.Response(HttpURLConnection.HTTP_NOT_FOUND, new byte[0], "text/html");
        StringBuilder page = new StringBuilder("<html><body><h1>").append(session.name).append("</h1><p>")
                .append(session.open ? "Open" : "Closed").append("</p><ol>");
        for (JSONObject question : session.questions) page.append("<li>").append(question.optString("text")).append("</li>");
        return new StubServer.Response(HttpURLConnection.HTTP_OK, page.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html");
    }

    /** The user's profile with the user's sessions: each is the project's session item (550, id). */
    private JSONObject profile(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : mine.entrySet()) {
            list.put(new JSONObject().put("parentModuleId", 550).put("sessionId", entry.getKey())
                    .put("status", entry.getValue()));
        }
        return code(200).put("profileId", body.optString("profileId")).put("sessions", list);
    }
}
