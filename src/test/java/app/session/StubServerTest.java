package app.session;

import static app.TestApp.idle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.ServerTestCase;
import stub.StubServer;

/** The app started with the stub server as its event server, and what the pages' tests read. */
abstract class StubServerTest extends ServerTestCase {

    /** Idles the main looper until the server got a request to path (the post runs on a pool thread). */
    List<JsonObject> awaitPosts(String path, int count) throws InterruptedException {
        List<JsonObject> posts = new ArrayList<>();
        for (int i = 0; i < 200 && posts.size() < count; i++) {
            Thread.sleep(20);
            idle();
            posts.clear();
            for (StubServer.Request request : new ArrayList<>(server.received)) {
                if (request.path.equals(path)) posts.add(JsonParser.parseString(request.body).getAsJsonObject());
            }
        }
        Thread.sleep(50);
        idle();
        return posts;
    }

    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.isShown();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

}
