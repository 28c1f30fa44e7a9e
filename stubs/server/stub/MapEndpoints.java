package stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The map and wayfinding part of the stand-in server, answered from files in stubs/server/files:
 * map images only the server has (/images/maps/), a wayfinding id's data (/wayfinding/ID), its map
 * assets (/Assets/ID/NAME) and its events list (/Events/ID), the last two on the fixed wayfinding
 * and events hosts, which reach this server through the JVM's proxy settings.
 */
class MapEndpoints {
    private static final Path FILES = Paths.get("stubs/server/files");

    static void register(StubServer server) {
        server.handle("/images/maps/", request -> file("maps/" + request.path.substring("/images/maps/".length()), "image/png"));
        server.handle("/wayfinding/", request -> file("wayfinding/" + request.path.substring("/wayfinding/".length()) + ".json", "application/json"));
        server.handle("/Assets/", request -> file("wayfinding/" + request.path.substring("/Assets/".length()), "image/png"));
        server.handle("/Events/", request -> file("wayfinding/" + request.path.substring("/Events/".length()) + "-events.json", "application/json"));
    }

    private static StubServer.Response file(String name, String type) throws java.io.IOException {
        Path file = FILES.resolve(name).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) return new StubServer.Response(404, "{}");
        return new StubServer.Response(200, Files.readAllBytes(file), type);
    }
}
