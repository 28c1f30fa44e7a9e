package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The map and wayfinding part of the stand-in server, answered from files in stubs/server/files:
 * map images only the server has (/images/maps/), a wayfinding id's data (/wayfinding/ID), its map
 * assets (/Assets/ID/NAME) and its events list (/Events/ID), the last two on the fixed wayfinding
 * and events hosts, which reach this server through the JVM's proxy settings; and the event's
 * floorplan packages (/floorplan/NAME.zip), each a zip of the folder files/floorplan/NAME.
 */
class MapEndpoints {
    private static final Path FILES = Paths.get("stubs/server/files");

    static void register(StubServer server) {
        server.handle("/images/maps/", request -> file("maps/" + request.path.substring("/images/maps/".length()), "image/png"));
        server.handle("/wayfinding/", request -> file("wayfinding/" + request.path.substring("/wayfinding/".length()) + ".json", "application/json"));
        server.handle("/Assets/", request -> file("wayfinding/" + request.path.substring("/Assets/".length()), "image/png"));
        server.handle("/Events/", request -> file("wayfinding/" + request.path.substring("/Events/".length()) + "-events.json", "application/json"));
        server.handle("/floorplan/", request -> zip("floorplan/" + request.path.substring("/floorplan/".length()).replace(".zip", "")));
    }

    private static StubServer.Response zip(String name) throws IOException {
        Path folder = FILES.resolve(name).normalize();
        if (!folder.startsWith(FILES) || !Files.isDirectory(folder)) return new StubServer.Response(HttpURLConnection.HTTP_NOT_FOUND, "{}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
            }
        }
        return new StubServer.Response(HttpURLConnection.HTTP_OK, bytes.toByteArray(), "application/zip");
    }

    private static StubServer.Response file(String name, String type) throws IOException {
        Path file = FILES.resolve(name).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) return new StubServer.Response(HttpURLConnection.HTTP_NOT_FOUND, "{}");
        return new StubServer.Response(HttpURLConnection.HTTP_OK, Files.readAllBytes(file), type);
    }
}
