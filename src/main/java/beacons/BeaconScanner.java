/*
 * Forwards binding, parser access, range notifiers and the start of ranging to AltBeacon's
 * application-wide BeaconManager. getInstance builds a new wrapper on each call, but all of them
 * drive that one shared manager, so parsers and notifiers added through one wrapper are seen by
 * all.
 */
package beacons;

import android.content.Context;
import android.os.RemoteException;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.List;

/** The app's beacon ranging, on AltBeacon's BeaconManager. */
public class BeaconScanner {
    private final BeaconManager manager;

    private BeaconScanner(BeaconManager manager) {
        this.manager = manager;
    }

    public static BeaconScanner getInstance(Context context) {
        return new BeaconScanner(BeaconManager.getInstanceForApplication(context));
    }

    public List<BeaconParser> getParsers() {
        return manager.getBeaconParsers();
    }

    public void bind(BeaconCallback callback) {
        manager.bind(callback);
    }

    public void unbind(BeaconCallback callback) {
        manager.unbind(callback);
    }

    public void addNotifier(RangeNotifier notifier) {
        manager.addRangeNotifier(notifier);
    }

    /**
     * The RemoteException from the manager is passed on to the caller.
     */
    public void startScanning(Region region) throws RemoteException {
        manager.startRangingBeaconsInRegion(region);
    }
}
