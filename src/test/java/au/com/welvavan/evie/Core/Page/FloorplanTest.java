/*
 * Runs the floorplan activity (template 710, module 1) against the stub server. Storage and
 * coarse-location permissions are granted and Bluetooth LE is reported present before it opens.
 * Tests act as the web page would: callback URLs go through the activity's WebViewClient. The test
 * then reads back the last loaded URL, the last evaluated script, the overlay stack and view
 * visibility. Beacon ranging is simulated by calling the beacon manager's range notifiers
 * directly, and code scans by feeding QrScanner. settle advances the main looper two seconds after
 * each step so delayed work runs.
 */
package au.com.welvavan.evie.Core.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebViewClient;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import com.jaredrummler.materialspinner.MaterialSpinner;

import app.ServerTestCase;
import app.TestApp;
import app.ui.ActivityLauncher;
import app.model.ContentItem;
import app.util.AppConfig;
import au.supplynation.connect24.R;
import device.QrScanner;

@RunWith(RobolectricTestRunner.class)
public class FloorplanTest extends ServerTestCase {
    private CorePageFloorplan floorplan;
    /**
     * The web view's client, through which tests push the page's callback URLs.
     */
    private WebViewClient client;

    @Before
    public void openFloorplan() {
        // Granted before the floorplan opens, so each test starts with these permissions already
        // held.
        shadowOf(host.getApplication()).grantPermissions(LoadRunnable.STORAGE, "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        floorplan = open();
        client = shadowOf(floorplan.webView).getWebViewClient();
    }

    /** Opens the floorplan and idles until it asked its web view for its page, fetched first in the background. */
    private CorePageFloorplan open() {
        // The router starts a separate activity for the floorplan, so the test builds it from the
        // intent that was started.
        ActivityLauncher.launch(host, host, 710, 1, null, new ContentItem(1, 710), 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CorePageFloorplan opened = Robolectric.buildActivity(CorePageFloorplan.class, intent).setup().get();
        // settle is repeated until the web view has been asked to load a URL, within the time
        // limit of idleUntil.
        TestApp.idleUntil(() -> {
            settle();
            return shadowOf(opened.webView).getLastLoadedUrl() != null;
        });
        return opened;
    }

    private long fetched(String path) {
        // Counts requests whose path matches exactly, so a query string or another package name is
        // not counted.
        return server.received.stream().filter(request -> request.path.equals(path)).count();
    }

    private static void settle() {
        // idleFor also runs tasks posted with delays of up to 2 s, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void page(String callback) {
        // The client must return true, meaning it took the callback rather than letting the page
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(floorplan.webView, "callback:" + callback));
        settle();
    }

    private String lastJs() {
        return shadowOf(floorplan.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsThePageUnpackedFromTheServersPackageWithTheFloors() {
        String url = shadowOf(floorplan.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///") && url.contains("/project1/floorplan/venue/index.html?platform=android&screenWidth="));
        // The page URL carries the platform and screen width as query parameters and ends with the
        // mesh id.
        assertTrue(url, url.endsWith("&meshId=mesh-1"));
        File folder = new File(host.getExternalFilesDir(null), "project1/floorplan/venue");
        assertTrue(new File(folder, "index.html").isFile() && new File(folder, "floor2.png").isFile());
        // A second activity opened here reuses the unpacked folder, so the zip is still fetched
        // only once.
        assertEquals("opened again, the unpacked page is not fetched again", url, shadowOf(open().webView).getLastLoadedUrl());
        assertEquals(1, fetched("/floorplan/venue.zip"));
        MaterialSpinner floors = floorplan.findViewById(R.id.floor_dropdown);
        assertEquals(List.of("Ground floor", "First floor"), floors.getItems());
        client.onPageFinished(floorplan.webView, url);
        // The web view is visible once the client has been told the page finished loading.
        assertEquals(View.VISIBLE, floorplan.webView.getVisibility());
        page("{\"type\": \"floorChanged\", \"data\": {\"moduleId\": 2}}");
        // floorChanged naming module 2 selects index 1, the second floor in the dropdown.
        assertEquals(1, floors.getSelectedIndex());
    }

    @Test
    public void noPageWhenTheServerHasNoPackageOfThatName() throws Exception {
        // The setting for 710,1,2 names a package the server lacks: it is asked for once, nothing
        // loads and the view stays invisible.
        AppConfig.getInstance(host).project.getJSONObject("settings").put("710,1,2", "hall.zip");
        CorePageFloorplan other = open();
        assertEquals(1, fetched("/floorplan/hall.zip"));
        assertEquals("", shadowOf(other.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, other.webView.getVisibility());
    }

    @Test
    public void overlaysPushPopBackToAnOpenOneAndClear() {
        page("{\"type\": \"itemSelected\", \"data\": {\"templateId\": 713, \"moduleId\": 1}}");
        assertEquals(List.of(floorplan.banner), floorplan.overlayStack);
        // Selecting an item pushes the banner and hides the footer.
        assertEquals(View.GONE, floorplan.footer.getVisibility());

        ((ViewGroup) floorplan.banner).getChildAt(1).performClick();
        // The click just before tapped child 1 of the banner, its directions button, since
        // FloorplanBanner adds its text before the button.
        settle();
        assertEquals("setDestination(260, 80);", lastJs());
        assertEquals(List.of(floorplan.banner, floorplan.directionsBanner), floorplan.overlayStack);
        assertEquals(View.INVISIBLE, floorplan.banner.getVisibility());

        page("{\"type\": \"itemSelected\", \"data\": {\"templateId\": 712, \"moduleId\": 1}}");
        // A new selection while directions sit over the banner pops back to the banner instead of
        // pushing it again.
        assertEquals("the open banner is popped back to, not stacked again", List.of(floorplan.banner), floorplan.overlayStack);
        assertEquals(View.VISIBLE, floorplan.banner.getVisibility());
        assertEquals(View.INVISIBLE, floorplan.directionsBanner.getVisibility());

        floorplan.onBackPressed();
        settle();
        assertEquals(List.of(), floorplan.overlayStack);
        assertEquals(View.VISIBLE, floorplan.footer.getVisibility());
        // Back empties the stack and runs the banner's close script, clearSelection(), with a
        // semicolon appended.
        assertEquals("clearSelection();", lastJs());

        floorplan.findViewById(R.id.search).performClick();
        page("{\"type\": \"itemSelected\", \"data\": {\"templateId\": 713, \"moduleId\": 1}}");
        assertEquals(2, floorplan.overlayStack.size());
        ((ViewGroup) floorplan.banner).getChildAt(1).performClick();
        floorplan.findViewById(R.id.search).performClick();
        settle();
        // Search pushed again while the banner and directions are open pops both of them, leaving
        // only the search.
        assertEquals("both overlays over the search are popped", List.of(floorplan.search), floorplan.overlayStack);
        page("{\"type\": \"closeOverlays\"}");
        // closeOverlays from the page clears the whole stack and brings the footer back.
        assertEquals(List.of(), floorplan.overlayStack);
        assertEquals(View.VISIBLE, floorplan.footer.getVisibility());

        page("{\"type\": \"directionSteps\", \"data\": {\"steps\": [{\"text\": \"Turn left\"}, {\"text\": \"Arrive\"}]}}");
        assertEquals(List.of(floorplan.directionsStepsBanner), floorplan.overlayStack);
        assertEquals("Turn left", ((TextView) floorplan.findViewById(R.id.directions_popup)).getText().toString());
        // directionSteps opens the steps banner on its first step, showing its text and running
        // showStep(0).
        assertEquals("showStep(0);", lastJs());
    }

    @Test
    public void strongestKnownBeaconOrAScannedCodeSetsThePosition() {
        Beacon stage = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("100").setId3("2").setRssi(-60).build();
        Beacon entrance = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("100").setId3("1").setRssi(-80).build();
        // Same id1 for all three; stranger has the strongest signal but unknown ids, so stage
        // (-60) beats entrance (-80) and gives (260, 80).
        Beacon stranger = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("7").setId3("7").setRssi(-30).build();
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(floorplan).getRangingNotifiers()) {
            // Each registered notifier gets the same list, with the beacons deliberately out of
            // signal order.
            notifier.didRangeBeaconsInRegion(List.of(entrance, stranger, stage), null);
        }
        settle();
        assertEquals(260, floorplan.currentX);
        assertEquals("setCurrentLocation(260, 80);", lastJs());

        shadowOf(floorplan.getApplication()).grantPermissions("android.permission.CAMERA");
        // The code is fed before the camera opens, so CameraDialog.show reads it at once and the
        // position becomes (40, 300).
        QrScanner.feed("100:1");
        floorplan.showCameraDialog(floorplan.directionsBanner);
        settle();
        assertEquals("setCurrentLocation(40, 300);", lastJs());
    }

    @Test
    public void cameraAsksForItsPermissionWithTheRationaleAndARefusedStorageCloses() {
        String camera = "android.permission.CAMERA";
        floorplan.showCameraDialog(floorplan.directionsBanner);
        // Without the permission and with no rationale, a request with code 3 is made and no
        // dialog opens.
        assertEquals(3, shadowOf(floorplan).getLastRequestedPermission().requestCode);
        assertEquals(null, ShadowDialog.getLatestDialog());

        shadowOf(floorplan.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        floorplan.showCameraDialog(floorplan.directionsBanner);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The camera reads the location codes on the venue's signs.", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the rationale asks for the camera permission alone.
        assertEquals(List.of(camera), List.of(shadowOf(floorplan).getLastRequestedPermission().requestedPermissions));

        floorplan.onRequestPermissionsResult(5, new String[] {LoadRunnable.STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // A refused storage permission (request code 5) finishes the floorplan.
        assertTrue(floorplan.isFinishing());
    }
}
