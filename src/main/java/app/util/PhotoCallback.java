package app.util;

import android.graphics.Bitmap;
import android.net.Uri;

import app.ui.ImagePickerListener;

/** A picker listener under the photo names: the picker's calls hand on to them. */
public interface PhotoCallback extends ImagePickerListener {

    void onPhotoUri(Uri uri);

    void onPhotoCancelled();

    void onPhotoImage(Bitmap bitmap);

    @Override
    default void onImageUriPicked(Uri uri) { onPhotoUri(uri); }

    @Override
    default void onImageBitmap(Bitmap bitmap) { onPhotoImage(bitmap); }

    @Override
    default void onImagePickCancelled() { onPhotoCancelled(); }
}
