/*
 * Copies one bundled map image from assets/images/<imagePath> to the same relative path under the
 * app's files directory on a background thread. Afterwards the progress view, when one is given,
 * is set to 100 whether or not the copy worked, and only a successful copy makes the fragment
 * schedule adding the image. A failed copy is logged and shows the user nothing.
 */
package app.content;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import au.com.welvavan.evie.Models.ANProgressLoadingView;

import app.util.AppUtils;
import app.util.Logger;

/** Copies a map image that ships with the app (assets/images) into the app's files, where the map page reads it. */
class MapBackgroundTask extends AsyncTask<Void, Void, Boolean> {
    private final MappingFragment fragment;
    private final Context context;
    private final String imagePath;
    private final ANProgressLoadingView progress;

    MapBackgroundTask(MappingFragment fragment, Context context, String imagePath, ANProgressLoadingView progress) {
        this.fragment = fragment;
        this.context = context;
        this.imagePath = imagePath;
        this.progress = progress;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File target = new File(AppUtils.getFilesDirectory(context), imagePath);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("images/" + imagePath); OutputStream out = new FileOutputStream(target)) {
            // transferTo copies the whole stream, and try-with-resources closes both streams even
            // if it throws.
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            Logger.error("Map image not copied: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        if (progress != null) progress.setProgress(100);
        if (copied) fragment.scheduleAddImage();
    }
}
