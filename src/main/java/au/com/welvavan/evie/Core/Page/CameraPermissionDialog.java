package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import app.model.ContentItem;
import app.util.AppConfig;
import dialogs.CameraDialog;
import overlays.FloorplanOverlay;

/**
 * The camera, opened once its permission is granted, reading a location's code (the same id its
 * beacon carries, field 2): the user stands there, and the panel that asked is on top again.
 */
class CameraPermissionDialog extends CameraDialog {
    private final CorePageFloorplan activity;
    private final FloorplanOverlay caller;

    CameraPermissionDialog(CorePageFloorplan activity, Context context, boolean keepScanning, FloorplanOverlay caller) {
        super(context, keepScanning);
        this.activity = activity;
        this.caller = caller;
    }

    @Override
    protected void onCodeScanned(String code) {
        AppConfig config = AppConfig.getInstance(activity);
        for (ContentItem location : activity.locationList) {
            if (code.equals(config.getItemText(location, 2))) {
                activity.viewMode = FloorplanViewMode.CURRENT;
                BeaconRangingCallback.standAt(activity, location);
                activity.pushOverlay(caller);
                return;
            }
        }
    }
}
