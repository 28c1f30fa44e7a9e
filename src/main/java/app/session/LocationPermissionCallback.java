package app.session;

import app.util.AppConfig;
import app.util.LocationUtils;

/** Asks for the location permission through the form, whose onRequestPermissionsResult then submits or refuses. */
class LocationPermissionCallback implements LocationUtils.PermissionCallback {
    static final int REQUEST_LOCATION = 5;
    final FeedbackFormFragment fragment;
    final AppConfig config;

    LocationPermissionCallback(FeedbackFormFragment fragment, AppConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onPermissionRequired(String[] permissions) {
        fragment.requestPermissions(permissions, REQUEST_LOCATION);
    }
}
