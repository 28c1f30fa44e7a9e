package app.content;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A page sends the app a message by navigating to "callback:" followed by its URL-encoded JSON;
 * the navigation is stopped and the JSON handed to onMessage.
 */
abstract class PageMessageClient extends LoadingWebClient {
    static final String PREFIX = "callback:";

    PageMessageClient(ProgressBar loadingBar) {
        super(loadingBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(PREFIX)) return false;
        onMessage(Uri.decode(url.substring(PREFIX.length())));
        return true;
    }

    abstract void onMessage(String json);
}
