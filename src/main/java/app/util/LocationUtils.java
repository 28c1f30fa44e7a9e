package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** The device's location, as the location checks read it, and its permission. */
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

    public static boolean getCoordinates(Context context, double[] coordinates) {
        return getLastLocation(context, coordinates);
    }

    /** Asks for the location permission when it is not held. */
    public interface PermissionCallback {
        void onPermissionRequired(String[] permissions);
    }

    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the permission is held; otherwise the callback asks for it and false is returned. */
    public static boolean requestPermission(Activity activity, PermissionCallback callback) {
        if (hasPermission(activity)) return true;
        callback.onPermissionRequired(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        return false;
    }
}
