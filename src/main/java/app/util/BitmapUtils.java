package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import android.view.ViewGroup;

/** Images by id: from the app's files (downloaded) or the packaged assets/images. */
public class BitmapUtils {

    /** The image, or null when the id is empty or no such image exists. */
    public static Bitmap loadBitmap(Context context, String imageId) {
        if (imageId == null || imageId.isEmpty()) return null;
        File file = new File(context.getFilesDir(), imageId);
        if (file.isFile()) return BitmapFactory.decodeFile(file.getPath());
        try (InputStream in = context.getAssets().open("images/" + imageId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy of the bitmap with every pixel painted in colour, keeping its alpha. */
    public static Bitmap tint(Bitmap source, int colour) {
        if (source == null) return null;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Bitmap loadTinted(Context context, int resId, int colour) {
        return tint(BitmapFactory.decodeResource(context.getResources(), resId), colour);
    }

    public static void loadInto(Context context, ImageView view, String imageId, boolean fade) {
        view.setImageBitmap(loadBitmap(context, imageId));
        if (fade) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }

    public static Bitmap tintBitmap(Context context, int resId, int colour) {
        return loadTinted(context, resId, colour);
    }

    /** Sizes the image view to factor times the given (width, height), fitting its image inside. */
    public static void scaleImage(ImageView view, float factor, int[] size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(size[0] * factor);
        params.height = Math.round(size[1] * factor);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(params);
    }

    public static void loadImage(Context context, ImageView view, String imageId, boolean fade) {
        loadInto(context, view, imageId, fade);
    }

    /** True when the image is already in the app's files (downloaded or copied there). */
    public static boolean isImageCached(String imageId, Context context) {
        return new File(context.getFilesDir(), imageId).isFile();
    }

    public static boolean isCached(String imageId, Context context) {
        return isImageCached(imageId, context);
    }

    public static Bitmap tint(Context context, int resId, int colour) {
        return loadTinted(context, resId, colour);
    }

    public static Bitmap getTintedBitmap(Context context, int resId, int colour) {
        return loadTinted(context, resId, colour);
    }

    public static Bitmap tintResource(Context context, int resId, int colour) {
        return loadTinted(context, resId, colour);
    }
}
