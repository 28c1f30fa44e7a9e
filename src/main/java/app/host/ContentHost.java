package app.host;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.media.ImagePickerRequest;
import app.ui.ImagePickerListener;

/** The host activity as the content screens see it. */
public interface ContentHost extends Navigator {

    /** Covers the page with a loading panel until hideOverlay. */
    void showOverlay(ViewGroup page);

    void hideOverlay(ViewGroup page);

    /** Shows the badge, once its QR code is ready. */
    void addBadgeView(ViewGroup badge);

    /** Hides the badge while its QR code is drawn. */
    void removeBadgeView(ViewGroup badge);

    /** Shows the image at the URL over the screen; a tap closes it. */
    void showImage(String url);

    /** Opens the profile with the public id, through the router. */
    void openProfile(Context context, String profileId, int depth);

    /** The content screens' name for pushFragment. */
    default void showFragment(Fragment fragment, int depth, boolean back) {
        pushFragment(fragment, depth, back);
    }

    void openContent(int templateId, int moduleId, int depth, Object args);

    ImagePickerRequest requestImagePicker(ImagePickerListener listener);

    void setTitle(CharSequence title);

    /** A progress dialog with the message over the screen, until hideProgress. */
    void showProgress(String message, boolean cancelable);

    void hideProgress();

    /** Scans a QR code with the camera; the listener gets its text. */
    void requestQrScan(app.dialog.NavigationListener listener);
}
