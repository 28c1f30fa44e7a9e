package app.dialog;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** The web dialog's progress bar follows the page's loading and hides when it is done. */
class WebViewProgressClient extends WebChromeClient {
    private final ProgressBar spinner;

    WebViewProgressClient(WebViewDialog dialog, ProgressBar spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        spinner.setProgress(progress);
        spinner.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
