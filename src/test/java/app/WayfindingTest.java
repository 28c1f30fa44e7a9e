/*
 * Robolectric tests for the wayfinding selector screen, run against a local stub server that also
 * acts as the HTTP proxy, so requests to other hosts reach it too. Each test starts from the
 * opened selector (template 160, module 1) after its loading dialog closes. The tests choose a
 * start and a destination through picker dialogs and QR scans, then check the route screen started
 * from the resulting intent. For event destinations, the tests control the device location and the
 * saved email to see when the event list is allowed.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.MappingTest.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.content.WayfindingSelectorFragment;
import app.data.ListItem;
import app.host.HostActivity;
import app.util.Config;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.supplynation.connect24.R;
import device.QrScanner;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WayfindingTest {
    /**
     * Expected alert text in two cases: when no location is known, and when the location is too
     * far from the event.
     */
    private static final String NOT_AT_EVENT = "You need to be at the event to find its sessions.";
    private StubServer server;
    private HostActivity host;

    @Before
    public void openSelector() throws Exception {
        // Config points the app at the stub, and the proxy properties send plain HTTP through the
        // same stub, so the map asset fetched from the wayfinding host (checked in the first test)
        // is served locally as well.
        server = new StubServer(0);
        Config.setServer(server.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        host = TestApp.start();
        TestApp.open(host, 160, 1);
        // Opening the selector shows a loading dialog, and the tests may only touch the screen
        // once it has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void stopServer() {
        // Clearing the proxy keeps later tests in the same JVM from routing through a server that
        // has been stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static ListView pickerList() {
        // Reads from whichever dialog was shown last, so this only works right after a picker has
        // opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.popup_search_list);
    }

    private static List<String> pickerNames() {
        List<String> names = new ArrayList<>();
        ListView list = pickerList();
        // Names are collected in adapter order, so the assertions check both which spaces are
        // listed and their order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ListItem) list.getAdapter().getItem(i)).name);
        return names;
    }

    private void setLocation(double lat, double lon) {
        // Permission is granted and the GPS provider enabled before the fix is stored; the fix is
        // only set as the last known location, and no location update is delivered.
        shadowOf(host.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void choosesStartAndAnchorDestinationAndShowsTheRoute() {
        assertEquals("Find your way", text(R.id.wfs_name));
        assertTrue("map asset fetched from the wayfinding host", new File(host.getFilesDir(), "level1.png").isFile());

        // Continue with no start chosen does not move on; it only animates the start box.
        host.findViewById(R.id.wfs_continue_arrow).performClick();
        assertNotNull("start box shakes", host.findViewById(R.id.wfs_start_box).getAnimation());

        host.findViewById(R.id.wfs_button_start).performClick();
        // The start picker lists every space on the map.
        assertEquals(List.of("Registration", "Hall A", "Cafe", "Workshop room", "Stairs"), pickerNames());
        pickerList().performItemClick(null, 0, 0);
        assertEquals("Registration", text(R.id.wfs_start_text));

        // With a start but no destination, continue animates the destination box and starts no
        // activity.
        host.findViewById(R.id.wfs_continue_arrow).performClick();
        assertNotNull("destination box shakes", host.findViewById(R.id.wfs_dest_box).getAnimation());
        assertNull(shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.wfs_button_dest).performClick();
        // The destination picker offers only two of the five spaces, so position 1 below selects
        // "Cafe".
        assertEquals(List.of("Hall A", "Cafe"), pickerNames());
        pickerList().performItemClick(null, 1, 1);
        assertEquals("Cafe", text(R.id.wfs_dest_text));

        // With both chosen, continue starts the route activity; the test builds it from that
        // intent to read what it shows.
        host.findViewById(R.id.wfs_continue_arrow).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        WayfindingActivity route = Robolectric.buildActivity(WayfindingActivity.class, started).setup().get();
        // The route text is the first child of the first view under the content root, and it lists
        // the intermediate space between start and destination.
        ViewGroup page = (ViewGroup) ((ViewGroup) route.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Registration → Stairs → Cafe", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void qrCodeSetsTheStartOnlyWhenItNamesAKnownSpaceOfThisMap() {
        // A lower-case space part still resolves to "Hall A".
        QrScanner.feed("sm~venue1~a102");
        host.findViewById(R.id.wfs_button_qr).performClick();
        assertEquals("Hall A", text(R.id.wfs_start_text));
        // Rejected forms: too few parts, an empty space part, another prefix, an upper-case venue,
        // an unknown space and an extra fourth part.
        for (String bad : new String[] {"sm~venue1", "sm~venue1~", "xx~venue1~A101", "sm~VENUE1~A101", "sm~venue1~Z999", "sm~venue1~A101~x"}) {
            // The toast is reset each round so the assertion reads the toast from this scan, not
            // one left over from the last.
            ShadowToast.reset();
            QrScanner.feed(bad);
            host.findViewById(R.id.wfs_button_qr).performClick();
            assertEquals(bad, "This code is not a place on this map.", ShadowToast.getTextOfLatestToast());
            // A rejected code leaves the earlier start unchanged.
            assertEquals("Hall A", text(R.id.wfs_start_text));
        }
    }

    @Test
    public void aPendingAnchorOfNoSpaceOnTheMapStillListsTheSpaces() throws Exception {
        // The fragment is built directly so it can carry an anchor that names no space on the map;
        // the start picker must still list all five spaces.
        WayfindingSelectorFragment selector = new WayfindingSelectorFragment();
        selector.setModuleId(1);
        selector.setPendingAnchor("Z999");
        host.showFragment(selector, 1, true);
        TestApp.idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        selector.getView().findViewById(R.id.wfs_button_start).performClick();
        assertEquals(List.of("Registration", "Hall A", "Cafe", "Workshop room", "Stairs"), pickerNames());
    }

    @Test
    public void eventDestinationNeedsToBeAtTheEventUnlessExcepted() throws Exception {
        // No location has been set yet, so asking for an event destination shows the alert instead
        // of a list.
        host.findViewById(R.id.wfs_button_dest_event).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("no location: not at the event", NOT_AT_EVENT, ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        alert.findViewById(R.id.alert_ok).performClick();
        assertTrue(!alert.isShowing());

        // These coordinates are about 1 km from the event, which is outside the 500 m radius named
        // in the assertion message.
        setLocation(-27.4610, 153.0200);
        host.findViewById(R.id.wfs_button_dest_event).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // A second alert must be a new dialog, not the first one still on screen.
        assertTrue(second != alert);
        assertEquals("about 1 km away is outside the 500 m radius", NOT_AT_EVENT, ((TextView) second.findViewById(R.id.alert_message)).getText().toString());
        second.dismiss();

        // After this email is saved, the same distant location gets the event list, so the
        // distance check is skipped for this address.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("email", "Staff@Example.org").apply();
        host.findViewById(R.id.wfs_button_dest_event).performClick();
        // The list comes only after a load, so the test waits for the picker dialog to appear.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popup_search_list) != null);
        // One event that is not on this map is left out, which leaves two.
        assertEquals("the event outside this map is left out", List.of("Opening keynote", "Coffee with the speakers"), pickerNames());
        pickerList().performItemClick(null, 1, 1);
        assertEquals("Coffee with the speakers", text(R.id.wfs_dest_text));
    }

    @Test
    public void nearTheEventItsEventsAreListed() throws Exception {
        // Coordinates within the event radius, where the two events on this map are listed without
        // any exception.
        setLocation(-27.4702, 153.0207);
        host.findViewById(R.id.wfs_button_dest_event).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popup_search_list) != null);
        assertEquals(2, pickerList().getAdapter().getCount());
    }
}
