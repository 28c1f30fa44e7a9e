package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.host.HostActivity;
import app.model.ContentItem;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import au.com.welvavan.evie.Loader;
import app.util.Config;
import au.supplynation.connect24.R;
import stub.StubServer;

/** Starts the app as a phone would (Loader, then the host it opens) and opens screens through the router. */
public class TestApp {

    public static HostActivity start() {
        return start(project -> { });
    }

    /** A change to the loaded project, made before the host reads it. */
    public interface ProjectEdit {
        void apply(JSONObject project) throws JSONException;
    }

    /** Starts the app with the project as the Loader loaded it, changed by edit. */
    public static HostActivity start(ProjectEdit edit) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return host(Robolectric.buildActivity(Loader.class).setup().get(), edit);
    }

    /** The Loader that the host started again (Change event, Language). */
    public static Loader restarted(HostActivity host) {
        return Robolectric.buildActivity(Loader.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps row of the list the Loader shows. */
    public static void pick(Loader loader, int row) {
        idle();
        loader.getListView().performItemClick(loader.getListView().getChildAt(row), row, row);
    }

    /** The host the Loader opens, where it lists events or languages once the first of each is picked. */
    public static HostActivity host(Loader loader, ProjectEdit edit) {
        while (!loader.isFinishing()) pick(loader, 0);
        Intent next = shadowOf(loader).getNextStartedActivity();
        try {
            edit.apply(AppConfig.getInstance(loader).project);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HostActivity host = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        idle();
        return host;
    }

    /** Opens (templateId, moduleId) through the router and returns the screen it shows. */
    public static Fragment open(HostActivity host, int templateId, int moduleId) {
        ActivityLauncher.launch(host, host, templateId, moduleId, null, new ContentItem(moduleId, templateId), 0, 0);
        idle();
        return shown(host);
    }

    public static Fragment shown(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.host_content);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (background tasks and network answers included), at most 10 s. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in from the router's sign-in dialog as its browser would: posts the stub's form, follows the page's
     * callback and then its Done link, and waits for the session token of the login sync.
     */
    public static void signIn(HostActivity host, String email) throws IOException {
        String token = AppConfig.getSessionToken(host);
        ActivityLauncher.launch(host, host, ActivityLauncher.LOGIN, 1, null, null, 0, 0);
        idle();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("firstName=New&lastName=User&email=" + Uri.encode(email)).getBytes(StandardCharsets.UTF_8));
        Matcher callback = Pattern.compile("location='(callback:[^']*)'").matcher(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(callback.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback.group(1));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "callback:{\"type\":\"success\"}");
        idleUntil(() -> !AppConfig.getSessionToken(host).equals(token));
    }

    /** Starts the stub server and points the app's server and the JVM's HTTP proxy at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer(0);
        Config.setServer(server.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }
}
