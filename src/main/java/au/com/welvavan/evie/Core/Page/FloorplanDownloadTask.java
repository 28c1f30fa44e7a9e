package au.com.welvavan.evie.Core.Page;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

/**
 * The event's floorplan package (setting 710,1,2, such as venue.zip), fetched from the server's
 * floorplans and unpacked into the folder the floorplan loads its page from, when that page is not
 * there yet; then the floorplan loads. Without a package the floorplan finds no page.
 */
class FloorplanDownloadTask extends AsyncTask<Void, Void, Void> {
    private final CorePageFloorplan activity;

    FloorplanDownloadTask(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppConfig config = AppConfig.getInstance(activity);
        String file = config.getModuleSetting(710, 1, 2);
        File folder = new File(AppUtils.getDataDirectory(activity), config.dataFolder + "/floorplan/" + file.replace(".zip", ""));
        if (TextUtils.isEmpty(file) || new File(folder, "index.html").exists()) return null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(AppUtils.readBytes(Config.baseUrl + "floorplan/" + file)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(folder, entry.getName());
                target.getParentFile().mkdirs();
                if (!entry.isDirectory()) Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            Logger.error("Floorplan not downloaded: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.loadFloorplan();
    }
}
