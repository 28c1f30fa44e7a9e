/*
 * Fetches one image off the main thread into an ImageView: doInBackground opens and decodes the
 * address, then onPostExecute, back on the main thread, shows it.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Downloads baseUrl + image into the view, fading it in when asked; a failed download keeps what the view shows. */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final ImageView view;
    private final boolean fade;

    public BitmapLoadTask(Context context, String baseUrl, String image, ImageView view, boolean fade) {
        this.url = baseUrl + image;
        this.view = view;
        this.fade = fade;
    }

    @Override
    protected Bitmap doInBackground(Void... nothing) {
        // Any failure, from a malformed address to a dropped connection, is logged and becomes
        // null; decodeStream also gives null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("image " + url + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) return;
        view.setImageBitmap(bitmap);
        if (fade) {
            // Alpha drops to zero first, so the 300 ms fade always starts from invisible.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }
}
