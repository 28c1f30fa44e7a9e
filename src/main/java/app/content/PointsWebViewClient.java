package app.content;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.supplynation.connect24.R;

/** Keeps the points pages in their tabs, and shows the page error when a page fails to load. */
class PointsWebViewClient extends WebViewClient {
    final PointsFragment owner;

    PointsWebViewClient(PointsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.pageView.findViewById(R.id.points_page_error).setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            owner.pageView.findViewById(R.id.points_page_error).setVisibility(View.VISIBLE);
        }
    }
}
