// Stand-in for the event server and the outside services the app calls: one small HTTP server on
// this machine (JDK com.sun.net.httpserver), its data kept in memory. It answers from what it is
// sent, records every request it gets, serves the packaged images, and answers absolute-URI
// requests too, so the app's fixed outside URLs reach it through the JVM's http.proxyHost setting.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** Answers one path: the status code and body to send back. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static class Response {
        public final int status;
        public final byte[] body;
        public final String type;

        public Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public Response(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static final Path IMAGES = Paths.get("src/main/assets/images");

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        handle("/images/", request -> {
            Path file = IMAGES.resolve(request.path.substring("/images/".length())).normalize();
            if (!file.startsWith(IMAGES) || !Files.isRegularFile(file)) return new Response(HttpURLConnection.HTTP_NOT_FOUND, "{}");
            return new Response(HttpURLConnection.HTTP_OK, Files.readAllBytes(file), "image/png");
        });
        MediaEndpoints.register(this);
        ModuleEndpoints.register(this);
        SessionEndpoints.register(this);
        WebEndpoints.register(this, ProfileEndpoints.register(this));
        MenuEndpoints.register(this);
        MapEndpoints.register(this);
        FeedbackEndpoints.register(this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Answers every path that starts with prefix; the longest prefix wins. */
    public void handle(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body);
        received.add(request);
        Handler handler = null;
        String best = "";
        for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
            if (request.path.startsWith(entry.getKey()) && entry.getKey().length() > best.length()) {
                best = entry.getKey();
                handler = entry.getValue();
            }
        }
        Response response = handler == null ? new Response(HttpURLConnection.HTTP_NOT_FOUND, "{}") : handler.handle(request);
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.url());
        Thread.currentThread().join();
    }
}
