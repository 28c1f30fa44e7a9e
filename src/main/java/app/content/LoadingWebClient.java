/*
 * Base web view client that makes the given progress bar visible when a page starts loading and
 * removes it from the layout (GONE) when it finishes; the social media clients and the page
 * message clients pass their fragment's bar to it.
 */
package app.content;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** Shows the screen's loading bar while a page loads. */
class LoadingWebClient extends WebViewClient {
    private final ProgressBar loadingBar;

    LoadingWebClient(ProgressBar loadingBar) {
        this.loadingBar = loadingBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingBar.setVisibility(View.GONE);
    }
}
