package app.json;

import com.google.gson.Gson;

/** JSON text to objects, handed on to Gson. */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
