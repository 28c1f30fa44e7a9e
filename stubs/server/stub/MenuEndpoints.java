// Stand-in for what the home menus ask outside the app: the event server's count of new alerts and
// messages, and the weather service (reached through the JVM's proxy settings). Data in memory; the
// weather starts with one report, for the sample event's place.
package stub;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuEndpoints {
    /** Alerts and messages sent to the server (POST /alerts, POST /messages), their bodies. */
    public static final List<String> alerts = new ArrayList<>(), messages = new ArrayList<>();
    /** Weather reports by place: latitude, longitude, kelvin, and the description. */
    private static final List<Object[]> reports = new ArrayList<>();

    static void register(StubServer server) {
        server.handle("/alerts", request -> store(alerts, request));
        server.handle("/messages", request -> store(messages, request));
        server.handle("/newitems", request -> new StubServer.Response(HttpURLConnection.HTTP_OK,
                String.format(Locale.ENGLISH, "{\"alerts\":%d,\"messages\":%d}", alerts.size(), messages.size())));
        server.handle("/data/2.5/weather", MenuEndpoints::weather);
        if (reports.isEmpty()) report(-27.47, 153.02, 297.15, "clear sky");
    }

    /** Makes description at kelvin the weather of the place (lat, lon). */
    public static synchronized void report(double lat, double lon, double kelvin, String description) {
        reports.add(new Object[]{lat, lon, kelvin, description});
    }

    private static synchronized StubServer.Response store(List<String> list, StubServer.Request request) {
        if (request.method.equals("POST")) list.add(request.body);
        return new StubServer.Response(HttpURLConnection.HTTP_OK, String.format(Locale.ENGLISH, "{\"count\":%d}", list.size()));
    }

    /** The report nearest to the lat and lon asked for; 404 when there is none. */
    private static synchronized StubServer.Response weather(StubServer.Request request) {
        double lat = 0, lon = 0;
        for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
            if (pair.startsWith("lat=")) lat = Double.parseDouble(pair.substring(4));
            if (pair.startsWith("lon=")) lon = Double.parseDouble(pair.substring(4));
        }
        Object[] nearest = null;
        for (Object[] report : reports) {
            if (nearest == null || distance(report, lat, lon) < distance(nearest, lat, lon)) nearest = report;
        }
        if (nearest == null) return new StubServer.Response(HttpURLConnection.HTTP_NOT_FOUND, "{}");
        return new StubServer.Response(HttpURLConnection.HTTP_OK, String.format(Locale.ENGLISH,
                "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"description\":\"%s\"}],\"main\":{\"temp\":%s}}",
                nearest[0], nearest[1], nearest[3], nearest[2]));
    }

    private static double distance(Object[] report, double lat, double lon) {
        return Math.hypot((double) report[0] - lat, (double) report[1] - lon);
    }
}
