/*
 * Shows a floorplan drawn by a local HTML page inside a WebView and lays native panels over it as
 * a stack of overlays. The activity drives the page by evaluating JavaScript calls, and its
 * listener overrides take JSON events, such as a selected item or a changed floor, and turn them
 * into overlay pushes or dropdown changes. overlayStack keeps the open overlays with the last
 * element on top, and pushOverlay, popOverlay, clearOverlays and the back key keep it in step with
 * what is on screen. Beacon scanning starts once the page has loaded, when module setting 5 is "1"
 * and location permission is granted, and it stops on pause and on destroy.
 */
package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;
import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;
import au.supplynation.connect24.R;

import beacons.BeaconCallback;
import beacons.BeaconScanner;

import com.jaredrummler.materialspinner.MaterialSpinner;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;

import app.model.ContentItem;
import app.data.Displayable;
import app.model.ItemRepository;

import dialogs.CameraDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import links.UrlHandler;
import links.WebCallbackListener;

import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

import overlays.FloorplanOverlay;

public class CorePageFloorplan extends FragmentActivity implements WebCallbackListener, BeaconCallback, Displayable {
    AppConfig config;
    WebView webView;
    private UrlHandler urlHandler;
    FloorplanBanner banner;
    FloorplanFooter footer;
    private ProgressBar loadingBar;
    private LinearLayout currentPositionLayout;
    FloorplanSearch search;
    BeaconScanner beaconManager;
    FloorplanDirectionsBanner directionsBanner;
    private MaterialSpinner floorDropdown;
    FloorplanDirectionsStepsBanner directionsStepsBanner;
    /**
     * Map coordinates passed to the page by sendCurrentLocation and sendDestination, and by the
     * steps banner. All start at 0 until something sets them.
     */
    int currentX = 0, currentY = 0, destinationX = 0, destinationY = 0;
    /**
     * Stays 1.0 when module setting 9 cannot be parsed as a float.
     */
    float zoomScale = 1.0F;
    private String floorplanFile;
    int stepIndex = 0;
    /**
     * Dropdown positions match indexes in this list, and onFloorChanged relies on that.
     */
    ArrayList<ContentItem> floorList = new ArrayList();
    ArrayList<ContentItem> locationList = new ArrayList();
    String pluginData = "";
    /**
     * Stays at its initial value unless loadFloorplan finds index.html on disk.
     */
    String floorplanUrl = "";
    CameraDialog cameraDialog;
    FloorplanViewMode viewMode = FloorplanViewMode.CURRENT;
    /**
     * The last element is the visible overlay, and earlier ones sit beneath it in the order they
     * were opened.
     */
    ArrayList<FloorplanOverlay> overlayStack = new ArrayList<>();

    /**
     * Floors come from template 710, module 1, the same keys returned by getTemplateId and
     * getModuleId. Locations come from templates 712 and 713.
     */
    private void setupFloorDropdown() {
        this.floorDropdown.setBackgroundColor(this.config.getColor(8));
        this.floorDropdown.setTextColor(Color.WHITE);
        this.floorDropdown.setArrowColor(Color.WHITE);
        this.floorDropdown.setTextSize(20.0F);
        this.floorList = ItemRepository.getItems(this, 710, 1);
        this.locationList = ItemRepository.getItemsForTemplates(this, 712, 713);
        ArrayList<String> itemList = new ArrayList();

        // Labels are added in floorList order, so dropdown index i always names floorList.get(i).
        for (ContentItem item : this.floorList) {
            itemList.add(this.config.getItemText(item, 1));
        }

        this.floorDropdown.setOnItemSelectedListener(new FloorSelectListener(this));
        this.floorDropdown.setItems(itemList);
    }

    /**
     * Sends an overlay's own close script to the page, and skips overlays that have none.
     */
    private void runCloseJs(FloorplanOverlay overlay) {
        String js = overlay.getCloseJs();
        if (!TextUtils.isEmpty(js)) {
            this.evaluateJs(js);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The floorplan WebView is heavy, so a collection is requested before the layout is
        // inflated.
        System.gc();
        this.setContentView(R.layout.floorplan);
        this.config = AppConfig.getInstance(this);
        this.floorplanFile = this.config.getModuleSetting(710, 1, 2);
        this.webView = this.findViewById(R.id.webview);
        this.loadingBar = this.findViewById(R.id.loading);
        this.footer = this.findViewById(R.id.footer);
        this.banner = this.findViewById(R.id.banner);
        this.currentPositionLayout = this.findViewById(R.id.current_position_layout);
        this.floorDropdown = this.findViewById(R.id.floor_dropdown);
        this.directionsBanner = this.findViewById(R.id.directions_banner);
        this.directionsStepsBanner = this.findViewById(R.id.floorplan_directions_step_banner);
        this.search = this.findViewById(R.id.floorplan_search);
        this.directionsStepsBanner.setPopup(this.findViewById(R.id.directions_popup));
        ((TextView)this.findViewById(R.id.no_data_text)).setText(this.config.getLocalizedText(6));
        this.findViewById(R.id.back).setOnClickListener(new BackClick(this));
        this.findViewById(R.id.search).setOnClickListener(new SearchClick(this));
        // mutate() gives this view its own drawable state, so the colour filter does not tint
        // other views that share the same background resource.
        Drawable background = this.currentPositionLayout.getBackground().mutate();
        background.setColorFilter(this.config.getColor(8), PorterDuff.Mode.SRC_IN);
        this.currentPositionLayout.setBackground(background);
        this.currentPositionLayout.setOnClickListener(new CurrentPositionClick(this));
        // The current-position button shows only when module setting 5 is "1". startBeaconScanning
        // checks the same setting.
        if (!this.config.getModuleSetting(710, 1, 5).equals("1")) {
            this.currentPositionLayout.setVisibility(View.GONE);
        }

        try {
            // A missing or malformed value throws here and is ignored, so zoomScale keeps its
            // default of 1.0.
            this.zoomScale = Float.parseFloat(this.config.getModuleSetting(710, 1, 9));
        } catch (Exception ignored) {
        }

        this.pluginData = this.getIntent().getStringExtra("pluginData");
        this.footer.setFloorplanFooterInterface(new FloorplanFooterListener(this));
        this.directionsBanner.setFloorplanDirectionsInterface(new FloorplanDirectionsListener(this));
        this.search.setFloorplanSearchCallback(new FloorplanSearchListener(this));
        this.banner.setFloorplanBannerInterface(new FloorplanBannerListener(this));
        this.directionsStepsBanner.setFloorplanDirectionsStepsInterface(new FloorplanStepsListener(this));
        this.findViewById(R.id.header).setBackgroundColor(this.config.getColor(8));
        this.setupFloorDropdown();
        (new Handler()).postDelayed(new DelayedLoadRunnable(this), 500L);
    }

    final void pushOverlay(FloorplanOverlay overlay) {
        // If an overlay of the same class is already open, the method pops back to it instead of
        // adding a second one. offset counts the entries above the first match. For example, with
        // stack [A, B, C] and a new B, the loop reaches B (found, offset 0), then C (offset 1), so
        // one pop leaves [A, B]. If the match is already on top, offset is 0 and nothing changes.
        if (this.overlayStack.size() > 0) {
            // If an overlay of the same type is already open, pop back to it instead of adding another
            int offset = 0;
            boolean found = false;

            for (FloorplanOverlay open : this.overlayStack) {
                if (found) {
                    ++offset;
                }

                if (overlay.getClass().equals(open.getClass())) {
                    found = true;
                }
            }

            if (found) {
                for (int pops = 0; pops < offset; ++pops) {
                    this.popOverlay();
                }

                return;
            }
        }

        // The footer is hidden for as long as any overlay is open. popOverlay and clearOverlays
        // show it again once the stack empties.
        this.overlayStack.add(overlay);
        overlay.setVisibility(View.VISIBLE);
        this.footer.setVisibility(View.GONE);
        overlay.onOpen();
        if (this.overlayStack.size() == 1) {
            // The first overlay jumps at once to one height below its place, with duration 0, and
            // ShowOverlayAction then takes over from that starting point.
            overlay.animate().translationX(0.0F).translationY(overlay.getHeight()).setDuration(0L).withEndAction(new ShowOverlayAction(this, overlay)).start();
        } else {
            // With an overlay already open, the one beneath slides one width left over 150 ms. The
            // new one is placed one width to the right at once, for ShowNewOverlayAction to bring
            // in.
            this.overlayStack.get(this.overlayStack.size() - 2).animate().translationX(-this.overlayStack.get(this.overlayStack.size() - 2).getWidth()).translationY(0.0F).setDuration(150L).withEndAction(new HideOverlayAction(this)).start();
            overlay.animate().translationX(overlay.getWidth()).translationY(0.0F).setDuration(0L).withEndAction(new ShowNewOverlayAction(this, overlay)).start();
        }

    }

    /**
     * Precondition: the stack is not empty. With size 0, get(size - 2) throws. A single overlay
     * slides down and brings the footer back. With more than one, the top overlay slides right
     * while the one below is placed one width to the left and handed to RevealEnd. The top
     * overlay leaves the stack at once, so a second call pops the one below it.
     */
    final void popOverlay() {
        if (this.overlayStack.size() == 1) {
            final FloorplanOverlay closing = this.overlayStack.get(0);
            closing.onClose();
            this.footer.setVisibility(View.VISIBLE);
            // The close script runs as the slide-out starts, not after it ends.
            this.runCloseJs(closing);
            closing.animate().translationY(closing.getHeight()).setDuration(150L).withEndAction(new SlideOutEndAction(this,closing)).start();
        } else {
            final View revealed = this.overlayStack.get(this.overlayStack.size() - 2);
            final FloorplanOverlay closing = this.overlayStack.get(this.overlayStack.size() - 1);
            closing.onClose();
            this.runCloseJs(closing);
            closing.animate().translationX(closing.getWidth()).setDuration(150L).withEndAction(new SlideOutRightEnd(this,closing)).start();
            revealed.setVisibility(View.VISIBLE);
            revealed.animate().translationX(-revealed.getWidth()).translationY(0.0F).setDuration(0L).withEndAction(new RevealEnd(this, revealed)).start();
        }
        // The removal happens before the end actions of the animations run, so those actions see
        // the shorter stack.
        this.overlayStack.remove(this.overlayStack.size() - 1);

    }

    final void clearOverlays() {
        if (this.overlayStack.size() != 0) {
            // Every open overlay is hidden, closed and sent its close script, in stack order from
            // bottom to top.
            for (FloorplanOverlay overlay : this.overlayStack) {
                overlay.setVisibility(View.INVISIBLE);
                overlay.onClose();
                this.runCloseJs(overlay);
            }

            this.footer.setVisibility(View.VISIBLE);
            // The loop above hid the top overlay too, so it is shown again here to make the 150 ms
            // slide-down visible. It gets no end action, and the whole stack is emptied straight
            // away.
            this.overlayStack.get(this.overlayStack.size() - 1).setVisibility(View.VISIBLE);
            this.overlayStack.get(this.overlayStack.size() - 1).animate().translationY(this.overlayStack.get(this.overlayStack.size() - 1).getHeight()).setDuration(150L).start();
            this.overlayStack.clear();
        }
    }

    final void requestDirectionSteps() {
        // Asks the page for the route steps. No reply is read here.
        this.evaluateJs("getStepsForDirection()");
    }

    public void showCameraDialog(FloorplanOverlay caller) {
        // The dialog opens only when camera permission is already granted. Otherwise
        // requestPermission prompts with request code 3 and nothing opens on this call.
        if (this.requestPermission(Manifest.permission.CAMERA, 3, this.config.getLocalizedText(Logger.CAMERA_PERMISSION_MESSAGE))) {
            this.cameraDialog = new CameraPermissionDialog(this, this, false, caller);
            this.cameraDialog.setCanceledOnTouchOutside(true);
            this.cameraDialog.setCancelable(true);
            this.cameraDialog.show();
        }
    }

    final void loadFloorplan() {
        if (!TextUtils.isEmpty(this.floorplanFile)) {
            // Builds the unzipped folder path as data dir / dataFolder / floorplan / file name
            // with ".zip" removed. For example, "level2.zip" gives .../floorplan/level2. replace
            // drops every ".zip" in the name, not only a trailing one.
            String localDir = String.format(Locale.ENGLISH, "%s/%s/%s/%s", AppUtils.getDataDirectory(this).getPath(), this.config.dataFolder, "floorplan", this.floorplanFile.replace(".zip", ""));
            if ((new File(localDir, "index.html")).exists()) {
                int[] screenSize = AppUtils.getScreenSize(this);
                // The query passes the screen width and height in pixels as returned by
                // AppUtils.getScreenSize, the platform SDK level, and module setting 12 as meshId.
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                this.floorplanUrl = String.format(Locale.ENGLISH, "file:///%s/index.html?platform=android&screenWidth=%s&screenHeight=%s&api=%s&meshId=%s", localDir, screenSize[0], screenSize[1], Build.VERSION.SDK_INT, AppConfig.getInstance(this).getModuleSetting(710, 1, 12));
                Logger.debug(this.floorplanUrl);
            }
        }

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setUseWideViewPort(false);
        this.webView.getSettings().setUserAgentString(AppUtils.getUserAgent(this.webView));
        // File access is needed because the page and its assets are read from local storage, not
        // from the network.
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.setWebViewClient(new FloorplanWebViewClient(this));
        this.webView.setWebChromeClient(new WebChromeClient());
        (new Handler()).postDelayed(new LoadRunnable(this), 1000L);
    }

    final void sendCurrentLocation() {
        // Locale.ENGLISH keeps the integers in plain digits, so currentX 12 and currentY 40
        // produce setCurrentLocation(12, 40).
        this.evaluateJs(String.format(Locale.ENGLISH, "setCurrentLocation(%s, %s)", this.currentX, this.currentY));
    }

    final void sendDestination() {
        this.evaluateJs(String.format(Locale.ENGLISH, "setDestination(%s, %s)", this.destinationX, this.destinationY));
    }

    final void evaluateJs(String js) {
        // A semicolon is appended to each script, and the null callback means any return value
        // from the page is discarded.
        this.webView.evaluateJavascript(js + ";", null);
    }

    final void updateOnUiThread(final int x, final int y) {
        // Hands coordinates from any thread over to UiUpdateRunnable on the main thread, where
        // view and WebView calls must run.
        this.runOnUiThread(new UiUpdateRunnable(this,x,y));
    }

    final void hideCurrentPosition() {
        this.currentPositionLayout.setVisibility(View.GONE);
    }

    final void showCurrentPosition() {
        this.currentPositionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes only the top overlay. The activity is left only once no overlay
        // is open.
        if (this.overlayStack.size() > 0) {
            this.popOverlay();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier is added before scanning starts, so no ranging result arrives without a
        // receiver.
        this.beaconManager.addNotifier(new BeaconRangingCallback(this));

        try {
            // A Region with all three identifiers null matches any beacon, and the random id just
            // gives it a unique name. If the service call fails, the exception is swallowed and no
            // scanning takes place.
            this.beaconManager.startScanning(new Region(UUID.randomUUID().toString(), null, null, null));
        } catch (RemoteException ignored) {
        }

    }

    @Override
    public void stopBeaconScanning() {
        if (this.beaconManager != null) {
            this.beaconManager.unbind(this);
            // Setting the field to null makes repeat calls do nothing and lets startBeaconScanning
            // fetch a fresh instance.
            this.beaconManager = null;
        }

    }

    /**
     * Returns true only when the permission is already granted.
     * Otherwise it either shows a rationale dialog or requests the permission directly, and
     * returns false. The outcome arrives later in onRequestPermissionsResult.
     */
    private boolean requestPermission(String permission, int requestCode, String rationale) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                (new AlertDialog.Builder(this)).setTitle(AppConfig.getInstance(this.getApplicationContext()).getLocalizedText(Logger.PERMISSION_DIALOG_TITLE)).setMessage(rationale).setPositiveButton(AppConfig.getInstance(this).getLocalizedText(Logger.POSITIVE_BUTTON), new PermissionRetryClick(this, permission, requestCode)).setNegativeButton(AppConfig.getInstance(this).getLocalizedText(Logger.NEGATIVE_BUTTON), new PermissionCancelClick(this)).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startBeaconScanning() {
        // Runs only when module setting 5 is "1", the same flag that shows the current-position
        // button.
        if (this.config.getModuleSetting(710, 1, 5).equals("1")) {
            // Uses request code 4. A later grant comes back through onRequestPermissionsResult,
            // which calls this method again.
            if (!this.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 4, this.config.getLocalizedText(Logger.LOCATION_PERMISSION_MESSAGE))) {
                this.stopBeaconScanning();
                return;
            }

            // Any earlier binding is released first, so a repeated start never leaves two bindings
            // open.
            this.stopBeaconScanning();
            this.beaconManager = BeaconScanner.getInstance(this);
            // iBeacon advertisement layout
            this.beaconManager.getParsers().add((new BeaconParser()).setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // Binding connects asynchronously, and scanning begins later in
            // onBeaconServiceConnect.
            this.beaconManager.bind(this);
        }

    }

    @Override
    public void onPageLoaded() {
        // Swaps the spinner for the page and only then starts the beacons, so positions are not
        // sent to a page that is still loading.
        this.loadingBar.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        this.startBeaconScanning();
    }

    @Override
    public int getTemplateId() {
        // Together with getModuleId, returns the same 710 / 1 pair used for every getModuleSetting
        // lookup in this class.
        return 710;
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public void openWebPage(String label, String url) {
    }

    @Override
    public void openExternalBrowser(String label, String url) {
    }

    @Override
    public void openMap(String label, String url) {
    }

    @Override
    public void openDocument(String label, String url) {
    }

    @Override
    public void openContentPage(String label, int id, String http) {
    }

    @Override
    public void openVideo(String label, String url) {
    }

    @Override
    public void onLinkStarted() {
    }

    protected boolean dispatchUrl(String url) {
        // The handler is created on the first URL and reused for every later one.
        if (this.urlHandler == null) {
            this.urlHandler = new UrlHandler(this.getApplication(), 1, null, this, this);
        }

        return this.urlHandler.handleUrl(url);
    }

    @Override
    public void openEmail(String label, String http) {
    }

    @Override
    public void openPhone(String label, String http) {
    }

    @Override
    public void openContent(String label, int id, String url) {
    }

    @Override
    public void openAudio(String label, String url) {
    }

    @Override
    public void openModule(String label, int id, String url) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLinkFinished() {
    }

    @Override
    public void onDirectionSteps(JSONObject data) {
        try {
            // If data has no steps array, the exception skips the push and the setters, and is
            // ignored.
            JSONArray steps = data.getJSONArray("steps");
            this.pushOverlay(this.directionsStepsBanner);
            this.directionsStepsBanner.setSteps(steps);
            this.directionsStepsBanner.setDestination(this.destinationX, this.destinationY);
        } catch (Exception ignored) {
        }

        // Runs whether or not the JSON held a steps array.
        this.directionsStepsBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLinkFailed() {
    }

    @Override
    public void onLocationSelected(JSONObject data) {
    }

    @Override
    public void onSearchResult(JSONObject data) {
    }

    @Override
    public void onRouteCleared(JSONObject data) {
    }

    @Override
    public void onMapEvent(JSONObject data) {
    }

    @Override
    public void onItemSelected(JSONObject data) {
        try {
            int templateId = data.getInt("templateId");
            int moduleId = data.getInt("moduleId");
            FloorplanBanner banner = this.banner;
            // The banner gets the ids before it is pushed, so they are already set when
            // pushOverlay calls onOpen.
            banner.templateId = templateId;
            banner.moduleId = moduleId;
            this.pushOverlay(banner);
            // Option 16 from the app config is passed as the third argument to showItem. If a key
            // is missing, the exception is logged and no banner is pushed.
            this.banner.showItem(templateId, moduleId, AppConfig.getInstance(this).getOption(16));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    @Override
    public void onFloorChanged(JSONObject data) {
        try {
            int moduleId = data.getInt("moduleId");

            // Selects the dropdown row whose floor has the reported module id. The loop does not
            // stop at the first match, so if ids repeat the last match wins. If nothing matches,
            // the selection is left as it was.
            for (int i = 0; i < this.floorList.size(); ++i) {
                if (this.floorList.get(i).getModuleId() == moduleId) {
                    this.floorDropdown.setSelectedIndex(i);
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCloseOverlays() {
        this.clearOverlays();
    }

    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            // Child views are removed before destroy() so the WebView is torn down empty.
            this.webView.removeAllViews();
            this.webView.destroy();
            System.gc();
        }

        this.stopBeaconScanning();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the activity leaves the foreground, and onResume restarts it.
        this.stopBeaconScanning();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permission, int[] results) {
        super.onRequestPermissionsResult(code, permission, results);
        // Code 5 gates the page load: a grant loads floorplanUrl, and a denial or an empty result
        // closes the activity.
        if (code == 5) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                this.webView.loadUrl(this.floorplanUrl);
            } else {
                this.finish();
            }
        } else if (code == 4 && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            this.startBeaconScanning();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning resumes only if location was already granted, so returning to the screen never
        // prompts for permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.startBeaconScanning();
        }

    }
}
