/*
 * Runs off the main thread to turn the badge reference into a black-on-white QR bitmap and writes
 * it as a PNG into the cache directory. It then hands the bitmap on the main thread to Callback,
 * together with the view it was made for. A failed encode or a failed write returns null, and then
 * no callback runs.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the user's badge reference (or "sb~" and the internal reference) as a square QR code of
 * the given width, keeps it as a PNG in the cache under the reference's hash, and hands it on.
 */
public class QrCodeTask extends AsyncTask<View, Void, Bitmap> {

    /** Shows a drawn QR code. */
    public interface Callback {
        void onQrCode(ImageView view, Bitmap qrCode);
    }

    private final Context context;
    private final ImageView view;
    private final int width;
    private final Callback callback;

    public QrCodeTask(Context context, ImageView view, int width, Callback callback) {
        this.context = context;
        this.view = view;
        this.width = width;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(View... badge) {
        AppConfig config = AppConfig.getInstance(context);
        // An empty badge reference falls back to "sb~" plus the internal reference, and whichever
        // is chosen also names the cache file through its hashCode.
        String reference = TextUtils.isEmpty(config.getValue("badgeReference"))
                ? "sb~" + config.getValue("internalReference") : config.getValue("badgeReference");
        try {
            // The matrix is asked for width by width, but the pixel buffer and loops take their
            // size from the matrix itself.
            BitMatrix matrix = new QRCodeWriter().encode(reference, BarcodeFormat.QR_CODE, width, width);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major order: pixel (x, y) sits at y times the row width plus x, so x=3,
                    // y=2 in a 100-wide matrix is index 203.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap qrCode = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            // The file name is the reference's hashCode appended to the cache directory path, so
            // the same reference overwrites the same file each time.
            try (FileOutputStream out = new FileOutputStream(AppUtils.getCacheDir(context).getPath() + reference.hashCode())) {
                qrCode.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return qrCode;
        } catch (WriterException | IOException e) {
            Logger.error(String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap qrCode) {
        if (qrCode != null) callback.onQrCode(view, qrCode);
    }
}
