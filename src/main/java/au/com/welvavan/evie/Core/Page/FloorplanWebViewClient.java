package au.com.welvavan.evie.Core.Page;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The floorplan page's links and callbacks go to the activity's UrlHandler; a loaded page shows. */
class FloorplanWebViewClient extends WebViewClient {
    private final CorePageFloorplan activity;

    FloorplanWebViewClient(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.dispatchUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onPageLoaded();
    }
}
