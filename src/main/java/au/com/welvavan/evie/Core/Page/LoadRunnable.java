package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Loads the floorplan page from the data folder on storage; without the storage permission it
 * asks for it first (request 5), and the answer loads the page or closes the screen.
 */
class LoadRunnable implements Runnable {
    static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final CorePageFloorplan activity;

    LoadRunnable(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            activity.webView.loadUrl(activity.floorplanUrl);
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {STORAGE}, 5);
        }
    }
}
