package app.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** Makes a button reload a web page: the web view given, and the loader given (either may be null). */
public class WebRefreshHelper {

    public WebRefreshHelper(Context context, WebView webView, View button, WebLoader loader) {
        button.setOnClickListener(view -> {
            if (webView != null) webView.reload();
            if (loader != null) loader.reload();
        });
    }
}
