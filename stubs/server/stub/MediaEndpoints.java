// Stand-in for the event server's media list (the gallery): it keeps the event's pictures in memory
// and answers the gallery's request with them; the pictures themselves are the packaged images the
// stub server serves under /images/.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

final class MediaEndpoints {

    static void register(StubServer server) {
        List<String> pictures = new ArrayList<>(List.of("header_1.png", "header_2.png", "menu_background.png"));
        server.handle("/media", request -> {
            JsonArray media = new JsonArray();
            for (int i = 0; i < pictures.size(); i++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("id", i + 1);
                picture.addProperty("thumbnail", server.url() + "images/" + pictures.get(i));
                picture.addProperty("url", server.url() + "images/" + pictures.get(i));
                media.add(picture);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("response", 200);
            answer.add("media", media);
            return new StubServer.Response(HttpURLConnection.HTTP_OK, answer.toString());
        });
    }
}
