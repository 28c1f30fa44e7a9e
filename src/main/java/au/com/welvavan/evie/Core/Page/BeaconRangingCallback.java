package au.com.welvavan.evie.Core.Page;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

import app.model.ContentItem;
import app.util.AppConfig;

/**
 * Beacons in range set the user's position: the strongest one that marks a location (field 2 of a
 * 712/713 item is its beacon's "major:minor") puts the user at that location's x and y (fields 3, 4).
 */
class BeaconRangingCallback implements RangeNotifier {
    private final CorePageFloorplan activity;

    BeaconRangingCallback(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        AppConfig config = AppConfig.getInstance(activity);
        ContentItem nearest = null;
        int strongest = Integer.MIN_VALUE;
        for (Beacon beacon : beacons) {
            String id = beacon.getId2() + ":" + beacon.getId3();
            for (ContentItem location : activity.locationList) {
                if (id.equals(config.getItemText(location, 2)) && beacon.getRssi() > strongest) {
                    strongest = beacon.getRssi();
                    nearest = location;
                }
            }
        }
        if (nearest != null) {
            standAt(activity, nearest);
        }
    }

    /** The user is at the location: its x and y (fields 3, 4) become the current position. */
    static void standAt(CorePageFloorplan activity, ContentItem location) {
        AppConfig config = AppConfig.getInstance(activity);
        activity.updateOnUiThread(Integer.parseInt(config.getItemText(location, 3)), Integer.parseInt(config.getItemText(location, 4)));
    }
}
