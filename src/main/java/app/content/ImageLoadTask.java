/*
 * Downloads one map image, named by the first argument, from Config.imageBaseUrl into the same
 * relative path under the app's files directory. The bytes first go to a ".part" file that is
 * renamed onto the target only after the whole body has been read, so a broken download does not
 * land under the target name. Progress percentages go to the loading view; on success the fragment
 * schedules adding the image, otherwise a localized map-unavailable toast is shown.
 */
package app.content;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import au.com.welvavan.evie.Models.ANProgressLoadingView;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

/** Downloads a map image from the server's images into the app's files, showing the progress. */
class ImageLoadTask extends AsyncTask<String, Integer, Boolean> {
    private final MappingFragment fragment;
    private final Context context;
    private final ANProgressLoadingView progress;

    ImageLoadTask(MappingFragment fragment, Context context, ANProgressLoadingView progress) {
        this.fragment = fragment;
        this.context = context;
        this.progress = progress;
    }

    @Override
    protected Boolean doInBackground(String... names) {
        File target = new File(AppUtils.getFilesDirectory(context), names[0]);
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.imageBaseUrl + names[0]).openConnection();
            // Any status other than 200 counts as a failure, and at that point no part file has
            // been created yet.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read, total = 0;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    total += read;
                    // The content length is -1 when the server does not send it, so progress is
                    // published only for a known length; for example, 4096 of 8192 bytes gives 50.
                    if (length > 0) publishProgress(total * 100 / length);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            Logger.error("Map image not loaded: " + e.getMessage());
            // Removes whatever part was written so that a later attempt starts from an empty file.
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            fragment.scheduleAddImage();
        } else {
            Toast.makeText(context, AppConfig.getInstance(context).getLocalizedText(Logger.MAP_UNAVAILABLE), Toast.LENGTH_SHORT).show();
        }
    }
}
