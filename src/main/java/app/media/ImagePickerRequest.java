/*
 * Builds a request for one openable image and starts it for a result under REQUEST_CODE. The host
 * passes the result back to deliver, which reports a picked URI or a cancel. prepare must run
 * before show.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import app.ui.ImagePickerListener;

/** Asks the device's gallery for one image; the host hands the result back through deliver. */
public class ImagePickerRequest {
    public static final int REQUEST_CODE = 7301;
    private final Activity activity;
    private final ImagePickerListener listener;
    private Intent intent;

    public ImagePickerRequest(Activity activity, ImagePickerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void prepare() {
        intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void show() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void deliver(int resultCode, Intent data) {
        // A disabled listener hears nothing, neither a pick nor a cancel.
        if (!listener.isEnabled()) return;
        // Anything other than RESULT_OK with a URI counts as a cancel, such as a back press or
        // empty data.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onImageUriPicked(data.getData());
        } else {
            listener.onImagePickCancelled();
        }
    }
}
