/*
 * Robolectric tests of the map screen: opening an item through the router, the map file that ends
 * up in the app's files directory, and the JavaScript call the web view receives to place markers.
 * Map loading finishes on background work, so waitFor alternates idling the looper and sleeping
 * until the web view has loaded a URL. Each test gets its own stub server, and the app points at
 * it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.content.MappingFragment;
import app.host.HostActivity;
import app.model.ContentItem;
import app.ui.ActivityLauncher;
import app.util.Config;
import au.supplynation.connect24.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MappingTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        Config.setServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the background work it waits on has reported back. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds, each moving the looper clock 20 ms and sleeping 20 ms so background
        // threads can progress; the loop stops as soon as done holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        TestApp.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String lastUrl(HostActivity host) {
        // Stays null until the web view has loaded anything, which the tests use as the sign that
        // the map is ready.
        return shadowOf((WebView) host.findViewById(R.id.map_holder)).getLastLoadedUrl();
    }

    @Test
    public void roomShowsItsParentsPackagedMapWithItsMarker() throws Exception {
        HostActivity host = TestApp.start();
        assertTrue(TestApp.open(host, 97, 1) instanceof MappingFragment);
        assertEquals("Room A", ((TextView) host.findViewById(R.id.mapping_name)).getText().toString());
        waitFor(() -> lastUrl(host) != null);
        assertTrue(new File(host.getFilesDir(), "venue_map.png").isFile());
        // One marker is placed, with each argument carrying one value.
        assertEquals("javascript:setDot('120','90');", lastUrl(host));
    }

    @Test
    public void mapOnlyTheServerHasIsDownloadedFirst() throws Exception {
        HostActivity host = TestApp.start();
        TestApp.open(host, 97, 2);
        waitFor(() -> lastUrl(host) != null);
        assertTrue(new File(host.getFilesDir(), "maps/hall_b.png").isFile());
        // Two markers are placed, and each argument carries two values separated by '|'.
        assertEquals("javascript:setDot('40|200','60|160');", lastUrl(host));
    }

    @Test
    public void showOnMapFindsTheMapLinkedUpTheItemsParents() throws Exception {
        HostActivity host = TestApp.start();
        // Launches template 96 for item 98; the screen goes up the item's parents to find a map.
        ActivityLauncher.launch(host, host, 96, 0, new ContentItem(1, 98), null, 0, 0);
        TestApp.idle();
        waitFor(() -> lastUrl(host) != null);
        assertEquals("Sponsor stand", ((TextView) host.findViewById(R.id.mapping_name)).getText().toString());
        assertEquals("javascript:setDot('200','150');", lastUrl(host));
    }

    @Test
    public void itemWithNoMapSaysSo() {
        HostActivity host = TestApp.start();
        TestApp.open(host, 97, 3);
        assertEquals("Map not available", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ActivityLauncher.launch(host, host, 96, 0, new ContentItem(1, 24), null, 0, 0);
        TestApp.idle();
        assertEquals("an item with no map up its parents", "Map not available", ShadowToast.getTextOfLatestToast());
        // When no map is found, the web view is never given a URL.
        assertEquals(null, lastUrl(host));
    }
}
