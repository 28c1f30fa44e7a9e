package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's location, as the location checks read it. */
public class LocationUtils {

    /** True when GPS or the network gives locations. */
    public static boolean isLocationOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Writes the last known latitude and longitude into latLon; false when there is none. */
    public static boolean getLastLocation(Context context, double[] latLon) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                latLon[0] = location.getLatitude();
                latLon[1] = location.getLongitude();
                return true;
            }
        }
        return false;
    }
}
