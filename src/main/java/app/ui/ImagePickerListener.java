package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

/** Gets the photo the host's picker returns. */
public interface ImagePickerListener {

    void onImageUriPicked(Uri uri);

    void onImageBitmap(Bitmap bitmap);

    default void onImagePickCancelled() { }

    /** A listener that is no longer enabled gets no result. */
    default boolean isEnabled() { return true; }
}
