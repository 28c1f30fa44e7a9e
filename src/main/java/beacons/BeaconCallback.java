package beacons;

import org.altbeacon.beacon.BeaconConsumer;

/** A screen that ranges beacons: it is told when the beacon service is bound, and starts and stops scanning. */
public interface BeaconCallback extends BeaconConsumer {

    void startBeaconScanning();

    void stopBeaconScanning();
}
