package app.session;

import static app.TestApp.idle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import app.TestApp;
import app.host.HostActivity;
import app.util.Config;
import stub.StubServer;

/** The app started with the stub server as its event server, and what the pages' tests read. */
abstract class StubServerTest {
    StubServer server;
    HostActivity host;

    @Before
    public void startApp() throws Exception {
        server = new StubServer(0);
        host = TestApp.start();
        Config.setServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
