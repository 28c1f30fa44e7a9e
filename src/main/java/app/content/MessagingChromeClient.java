package app.content;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.host.ContentHost;
import app.media.ImagePickerRequest;

/** The page's file chooser asks the host's picker for a photo; the fragment hands it back. */
class MessagingChromeClient extends WebChromeClient {
    private final MessagingFragment fragment;

    MessagingChromeClient(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        fragment.filePathCallback = callback;
        ImagePickerRequest request = ((ContentHost) fragment.getActivity()).requestImagePicker(fragment);
        request.prepare();
        request.show();
        return true;
    }
}
