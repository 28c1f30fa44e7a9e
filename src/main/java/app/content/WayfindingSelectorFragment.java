/*
 * Lets the user pick a start and a destination on a wayfinding map, then opens the map activity
 * with both node ids. onCreateView wires the buttons, restores moduleId, startNode and endNode
 * from the arguments when wayfindingId is still empty, and starts the data load. The load calls
 * back onDataLoaded, which applies any pending anchor, queues uncached map assets and builds the
 * full and anchor-only pick lists. The start comes from a search list or a scanned QR code. The
 * destination comes from a search list or a fetched event list, offered only after the location
 * check passes. startNode and endNode are shared by these paths and are checked by the continue
 * arrow.
 */
package app.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.IconButton;
import au.supplynation.connect24.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.LocationUtils;
import app.util.Logger;
import app.data.ListItem;
import app.data.SpaceInfo;
import app.data.WayfindingData;
import app.data.WayfindingCallback;
import app.host.ContentHost;
import app.dialog.AlertDialog2;
import app.dialog.NavigationListener;
import app.dialog.SearchListDialog;
import app.download.AssetBatch;

public class WayfindingSelectorFragment extends Fragment implements WayfindingCallback, View.OnClickListener, NavigationListener {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why state is carried in the argument bundle.
     */
    public WayfindingSelectorFragment() {
    }

    /**
     * Called again whenever moduleId changes. onCreateView reads these keys back when wayfindingId is still
     * empty.
     */
    private void buildArguments() {
        // Each call replaces the whole bundle, so startNode and endNode are stored with whatever
        // values they hold at that moment, normally 0 before any pick.
        Bundle args = new Bundle();
        args.putInt("moduleId", moduleId);
        args.putInt("startNode", startNode);
        args.putInt("endNode", endNode);
        setArguments(args);
    }

    // True when the location check is disabled, the user is on the exception list, or the device is within the event radius
    private boolean isNearEvent() {
        boolean result = false;
        try {
            AppConfig appConfig = AppConfig.getInstance(getActivity());
            // With the check flag off the method returns true at once, skipping both the email
            // list and the location lookup.
            if(!appConfig.isEnabled(11, 1, 4)) {
                return true;
            }
            String email = appConfig.getUserEmail(getActivity());
            // An empty email skips the exception list. Entries are one per line, split on LF or
            // CRLF, and both sides are lowercased so the match ignores case.
            if(!TextUtils.isEmpty(email)) {
                email = email.toLowerCase();
                String eventExceptions = appConfig.getString(11, 1, 3);
                if(!TextUtils.isEmpty(eventExceptions)) {
                    String[] exceptions = eventExceptions.split("\\r?\\n");
                    for(int i = 0; i < exceptions.length; i++) {
                        if(exceptions[i].toLowerCase().equals(email)) {
                            return true;
                        }
                    }
                }
            }
            // A coordinate string that does not parse makes parseDouble throw, and the catch below
            // turns that into false.
            double lat = Double.parseDouble(appConfig.getString(11, 1, 120));
            double lon = Double.parseDouble(appConfig.getString(11, 1, 121));
            double[] loc = new double[2];
            // The result stays false when location is off or no last fix is found. Otherwise loc
            // holds latitude then longitude.
            if(LocationUtils.isLocationOn(getActivity()) && LocationUtils.getLastLocation(getActivity(), loc)) {
                float[] distance = new float[1];
                // distanceBetween writes the distance in metres into distance[0]. For example, 350
                // against a radius of 500 passes, while exactly 500 fails because the compare is
                // strict.
                Location.distanceBetween(loc[0], loc[1], lat, lon, distance);
                int radius = appConfig.getInt(11, 1, 5);
                if(distance[0] < radius) {
                    result = true;
                }
            }
        } catch(Exception e) {}
        return result;
    }

    private void downloadAssets() {
        // Each map whose asset is not already in the bitmap cache is queued with the asset folder
        // for this wayfindingId and its asset name.
        WayfindingData data = WayfindingData.getInstance();
        ((ContentHost)getActivity()).setTitle(AppConfig.getInstance(requireContext()).getText(Logger.ASSET_DOWNLOAD_TITLE));
        AssetBatch batch = new AssetDownloadBatch(this, getActivity());
        for(int i = 0; i < data.maps.size(); i++) {
            String assetName = data.maps.get(data.maps.keyAt(i)).assetName;
            if(!BitmapUtils.isCached(assetName, getActivity())) {
                batch.add(String.format(Locale.ENGLISH, "%s/Assets/%s/", "http://wayfinding.example", wayfindingId), assetName);
            }
        }
        // With nothing queued, the progress that loadMap showed is hidden here. Otherwise it stays
        // up while the batch downloads.
        if(batch.pendingCount() > 0) {
            batch.download();
        } else {
            hideProgress();
        }
    }

    private void openWayfindingMap() {
        // Only the two node ids and wayfindingId are passed to the map activity. onClick validates
        // the node ids before calling this.
        Intent intent = new Intent(getActivity(), WayfindingActivity.class);
        intent.putExtra("startNode", startNode);
        intent.putExtra("endNode", endNode);
        intent.putExtra("wayfindingId", wayfindingId);
        getActivity().startActivity(intent);
    }

    private void loadMap() {
        // Progress is shown before the load, which reports through onDataLoaded. If load throws
        // right away, the error is logged and progress hidden so the dialog does not stay up.
        showProgress();
        try {
            WayfindingData.load(getActivity(), this, wayfindingId);
        } catch(Exception e) {
            Logger.error(e.getMessage());
            hideProgress();
        }
    }

    private void searchEvent() {
        // An empty events URL means no event list can be fetched, so the no-start alert is shown
        // instead of starting FetchEventsTask.
        String eventsUrl = AppConfig.getInstance(getActivity()).getString(11, 1, 6);
        if(TextUtils.isEmpty(eventsUrl)) {
            showNoStartAlert();
        } else {
            showProgress();
            (new FetchEventsTask(this, eventsUrl)).execute();
        }
    }

    private void showEventNotFound() {
        // Shown when isNearEvent fails. It has only an OK button, whose listener receives this
        // fragment and the dialog.
        AlertDialog2 alertDialog2 = new AlertDialog2(getActivity());
        alertDialog2.setTitle(AppConfig.getInstance(requireContext()).getText(301));
        alertDialog2.setMessage(AppConfig.getInstance(requireContext()).getText(Logger.NOT_AT_EVENT_MESSAGE));
        alertDialog2.hideCancelButton();
        alertDialog2.setOkButton(AppConfig.getInstance(requireContext()).getText(34), new ErrorOkListener(this, alertDialog2));
        alertDialog2.show();
    }

    private void showProgress() {
        ((ContentHost)getActivity()).showProgress(AppConfig.getInstance(requireContext()).getText(8), false);
    }

    /**
     * Package-private, unlike showEventNotFound. It uses the same single-button layout but with
     * NoStartOkListener.
     */
    final void showNoStartAlert() {
        AlertDialog2 alertDialog2 = new AlertDialog2(getActivity());
        alertDialog2.setTitle(AppConfig.getInstance(requireContext()).getText(301));
        alertDialog2.setMessage(AppConfig.getInstance(requireContext()).getText(Logger.NO_EVENTS_MESSAGE));
        alertDialog2.hideCancelButton();
        alertDialog2.setOkButton(AppConfig.getInstance(requireContext()).getText(34), new NoStartOkListener(this, alertDialog2));
        alertDialog2.show();
    }

    /**
     * The start picker always gets allItems and the event picker gets eventItems. The plain
     * destination picker gets anchorItems, or allItems when onDataLoaded left anchorItems null.
     * Before onDataLoaded runs, allItems is null and is passed through as is.
     */
    private void showEventPicker(boolean isStart, boolean isEventPicker) {
        java.util.ArrayList<ListItem> items;
        if(isStart) {
            items = allItems;
        } else if(isEventPicker) {
            items = eventItems;
        } else {
            items = anchorItems;
            if(items == null) {
                items = allItems;
            }
        }
        // The dialog is kept in eventPicker. SearchResultCallback receives isStart, which is false
        // for both destination lists.
        eventPicker = new SearchListDialog(getActivity(), items, new SearchResultCallback(this, isStart));
    }

    // Expected QR content: sm~<wayfindingId>~<space code>
    @Override
    public void onQrScanned(String content) {
        try {
            // Every mismatch throws a bare Exception so all failures reach the same toast. split
            // drops trailing empty tokens, so content ending in ~ fails the length check. For
            // example, sm~<wayfindingId>~A12 passes only if space A12 exists in the loaded data.
            String[] tokens = content.split("~");
            if(tokens.length != 3) {
                throw new Exception();
            }
            if(!tokens[0].equals("sm")) {
                throw new Exception();
            }
            // The code must belong to the map already loaded. A QR code for another wayfinding id
            // is rejected.
            if(!tokens[1].equals(wayfindingId)) {
                throw new Exception();
            }
            if(TextUtils.isEmpty(tokens[2])) {
                throw new Exception();
            }
            SpaceInfo spaceInfo = WayfindingData.getInstance().findSpace(tokens[2]);
            if(spaceInfo == null) {
                throw new Exception();
            }
            // Only the start is set from a QR code, and endNode is untouched.
            startNode = spaceInfo.nodeId;
            startText.setText(spaceInfo.name);
        } catch(Exception e) {
            Toast.makeText(getActivity(), AppConfig.getInstance(requireContext()).getText(Logger.INVALID_QR_MESSAGE), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each JSON object needs EventName and AnchorSpace. An event whose anchor space is not in the
     * loaded data is dropped.
     */
    protected void loadEvents(JSONArray jsonArray) {
        try {
            eventItems = new java.util.ArrayList<ListItem>();
            for(int index = 0; index < jsonArray.length(); index++) {
                JSONObject eventObject = jsonArray.getJSONObject(index);
                ListItem listItem = new ListItem();
                listItem.name = eventObject.getString("EventName");
                // nodeId starts at 0 and is replaced by the anchor space's node. Only items whose
                // space was found are added.
                listItem.nodeId = 0;
                listItem.anchorCode = eventObject.getString("AnchorSpace");
                listItem.isEvent = true;
                SpaceInfo si = WayfindingData.getInstance().findSpace(listItem.anchorCode);
                if(si != null) {
                    listItem.nodeId = si.nodeId;
                    eventItems.add(listItem);
                }
            }
            // If, say, three events are fetched but none matches a space, the list is empty and
            // the no-start alert replaces the picker.
            if(eventItems.size() > 0) {
                showEventPicker(false, true);
            } else {
                showNoStartAlert();
            }
        } catch(Exception e) {
            showNoStartAlert();
        }
    }

    /**
     * Written into the arguments straight away, so a later onCreateView can recover it.
     */
    public void setModuleId(int inputId) {
        moduleId = inputId;
        buildArguments();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDataLoaded(boolean loaded) {
        try {
            if(loaded) {
                // A pending anchor is applied as the start before the lists are rebuilt; one that
                // matches no space leaves the start as it is.
                if(!TextUtils.isEmpty(pendingAnchor)) {
                    SpaceInfo pendingRoom = WayfindingData.getInstance().findSpace(pendingAnchor);
                    if(pendingRoom != null) {
                        startText.setText(pendingRoom.name);
                        startNode = pendingRoom.nodeId;
                    }
                }
                // The asset download starts before the lists are built. Its hideProgress runs only
                // when nothing needs downloading.
                downloadAssets();
                ArrayList<SpaceInfo> spaces = WayfindingData.getInstance().spaces;
                allItems = new ArrayList<ListItem>();
                // Anchor codes are one per line. Both they and the space codes are lowercased, so
                // matching ignores case.
                String anchorCodes = AppConfig.getInstance(getActivity()).getString(160, moduleId, 3);
                if(!TextUtils.isEmpty(anchorCodes)) {
                    String[] anchors = anchorCodes.split("\\r?\\n");
                    // A set gives a constant-time lookup per space, and duplicate config lines
                    // collapse.
                    HashSet anchorSet = new HashSet();
                    anchorItems = new ArrayList<ListItem>();
                    for(int x = 0; x < anchors.length; x++) {
                        anchorSet.add(anchors[x].toLowerCase());
                    }
                    // anchorItems follows the order of spaces, not the order of the config lines.
                    for(int k = 0; k < spaces.size(); k++) {
                        SpaceInfo space = spaces.get(k);
                        if(anchorSet.contains(space.code.toLowerCase())) {
                            ListItem listItem = new ListItem();
                            listItem.name = space.name;
                            listItem.nodeId = space.nodeId;
                            anchorItems.add(listItem);
                        }
                    }
                    // An empty match is stored as null so showEventPicker falls back to allItems.
                    // With no anchor config, anchorItems is not touched and keeps its earlier
                    // value.
                    if(anchorItems.size() == 0) {
                        anchorItems = null;
                    }
                }
                // allItems holds every space with its name and node id, in data order.
                for(int k = 0; k < spaces.size(); k++) {
                    SpaceInfo space = spaces.get(k);
                    ListItem listItem = new ListItem();
                    listItem.name = space.name;
                    listItem.nodeId = space.nodeId;
                    allItems.add(listItem);
                }
            } else {
                onLoadFailed();
            }
        } catch(Exception e) {
            onLoadFailed();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.wfs_button_start:
                showEventPicker(true, false);
                break;
            case R.id.wfs_button_dest:
                showEventPicker(false, false);
                break;
            case R.id.wfs_button_dest_event:
                // The event destination list is fetched only when isNearEvent passes. Otherwise
                // the not-at-event alert is shown.
                if(isNearEvent()) {
                    searchEvent();
                } else {
                    showEventNotFound();
                }
                break;
            case R.id.wfs_button_qr:
                openQrScanner();
                break;
            case R.id.wfs_continue_arrow: {
                // Node ids below 1 mean nothing is chosen yet, since both fields start at 0, and
                // the box missing a value shakes. For example, startNode 7 with endNode 7 shakes
                // the destination box because start and end must differ.
                if(startNode < 1) {
                    Animation startShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    startBox.startAnimation(startShake);
                } else {
                    if(endNode < 1 || endNode == startNode) {
                        Animation destShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        destBox.startAnimation(destShake);
                    } else {
                        openWayfindingMap();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        View cView = inflater.inflate(R.layout.wayfinding_selector, null);
        AppConfig appConfig = AppConfig.getInstance(getActivity());

        startButton = (IconButton)cView.findViewById(R.id.wfs_button_start);
        qrButton = (IconButton)cView.findViewById(R.id.wfs_button_qr);
        destButton = (IconButton)cView.findViewById(R.id.wfs_button_dest);
        destEventButton = (IconButton)cView.findViewById(R.id.wfs_button_dest_event);

        startButton.setText(appConfig.getText(Logger.SEARCH_BUTTON_TEXT));
        startButton.setIcon(R.drawable.wayfinding_search);
        qrButton.setIcon(R.drawable.wayfinding_qrscan);
        qrButton.setText(appConfig.getText(Logger.SCAN_QR_TEXT));
        destButton.setText(appConfig.getText(Logger.SEARCH_BUTTON_TEXT));
        destButton.setIcon(R.drawable.wayfinding_search);
        destEventButton.setIcon(R.drawable.wayfinding_event);

        startButton.setClickable(true);
        startButton.setOnClickListener(this);

        qrButton.setClickable(true);
        qrButton.setOnClickListener(this);

        destButton.setClickable(true);
        destButton.setOnClickListener(this);

        // Without an events URL the event button is made invisible but still takes space, and it
        // gets no click listener.
        String eventUrl = appConfig.getString(11, 1, 6);
        if(TextUtils.isEmpty(eventUrl)) {
            destEventButton.setVisibility(View.INVISIBLE);
        } else {
            destEventButton.setClickable(true);
            destEventButton.setOnClickListener(this);
        }
        destEventButton.setText(appConfig.getText(Logger.EVENT_BUTTON_TEXT));

        startBox = cView.findViewById(R.id.wfs_start_box);
        destBox = cView.findViewById(R.id.wfs_dest_box);

        destText = (TextView)cView.findViewById(R.id.wfs_dest_text);
        destText.setText(appConfig.getText(Logger.DESTINATION_PROMPT_TEXT));
        startText = (TextView)cView.findViewById(R.id.wfs_start_text);

        TextView startHeaderText = (TextView)cView.findViewById(R.id.wfs_start_header);
        startHeaderText.setTextColor(appConfig.getColor(11));
        startHeaderText.setText(appConfig.getText(Logger.START_HEADER_TEXT));

        TextView destHeaderText = (TextView)cView.findViewById(R.id.wfs_dest_header);
        destHeaderText.setTextColor(appConfig.getColor(11));
        destHeaderText.setText(appConfig.getText(Logger.DESTINATION_HEADER_TEXT));

        TextView nameText = (TextView)cView.findViewById(R.id.wfs_name);
        nameText.setBackgroundColor(appConfig.getColor(8));
        nameText.setTextColor(appConfig.getColor(9));
        nameText.setText(appConfig.getString(160, moduleId, 1));

        // The status bar height is added to the header's top padding so its text sits below the
        // bar.
        int statusHeight = AppUtils.getStatusBarHeight(getActivity());
        if(statusHeight > 0) {
            nameText.setPadding(nameText.getPaddingLeft(), nameText.getPaddingTop() + statusHeight,
                                nameText.getPaddingRight(), nameText.getPaddingBottom());
        }

        ImageView arrow = (ImageView)cView.findViewById(R.id.wfs_continue_arrow);
        arrow.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.vote_arrow, AppConfig.getInstance(getActivity()).getColor(11)));
        arrow.setClickable(true);
        arrow.setOnClickListener(this);

        // wayfindingId is empty on a new instance, including one the system recreates, so the
        // saved arguments are read back. setModuleId must have run first, otherwise getArguments
        // has nothing to read. When only the view is rebuilt, the current picks are kept.
        if(TextUtils.isEmpty(wayfindingId)) {
            Bundle args = getArguments();
            moduleId = args.getInt("moduleId");
            startNode = args.getInt("startNode");
            endNode = args.getInt("endNode");
            wayfindingId = appConfig.getString(160, moduleId, 2);
        }
        // Runs on every view creation, so the data is reloaded whenever the view is rebuilt.
        loadMap();
        return cView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared WayfindingData is released only when the fragment itself is destroyed, not
        // when just its view is.
        WayfindingData.release();
    }

    /**
     * Casts the activity to ContentHost, so every progress call needs the fragment attached to
     * such an activity.
     */
    final void hideProgress() {
        ((ContentHost)getActivity()).hideProgress();
    }

    private void onLoadFailed() {
        hideProgress();
    }

    private void openQrScanner() {
        ((ContentHost)getActivity()).requestQrScan(this);
    }

    /**
     * onDataLoaded reads this only after a successful load, so it must be set before the data
     * arrives to affect the start.
     */
    public void setPendingAnchor(String anchor) {
        pendingAnchor = anchor;
    }

    /**
     * 0 means unset. The continue arrow requires both ids to be at least 1 and to differ.
     */
    int startNode = 0;
    int endNode = 0;
    private int moduleId;
    /**
     * Empty until onCreateView reads it from module config. Scanned QR codes are also checked
     * against it.
     */
    private String wayfindingId;
    private View startBox;
    private View destBox;
    private IconButton startButton;
    private IconButton qrButton;
    private IconButton destButton;
    private IconButton destEventButton;
    TextView startText;
    TextView destText;
    /**
     * Holds the last dialog built by showEventPicker.
     */
    SearchListDialog eventPicker;
    private java.util.ArrayList<ListItem> allItems;
    private java.util.ArrayList<ListItem> anchorItems;
    private java.util.ArrayList<ListItem> eventItems;
    /**
     * Space code applied as the start once the data loads.
     */
    private String pendingAnchor;
}
