package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.function.Consumer;

/** The page tells its dialog the outcome by navigating to a "callback:" URL, plain or URL-encoded. */
class WebViewCallbackClient extends WebViewClient {
    private final Consumer<String> handler;

    WebViewCallbackClient(WebViewDialog dialog) {
        this(dialog::handleCallback);
    }

    WebViewCallbackClient(Consumer<String> handler) {
        this.handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("callback:") && !url.startsWith("callback%3A")) return false;
        handler.accept(url);
        return true;
    }
}
