/*
 * Shows a title above a web view that loads one address. setPage must be called before the view is
 * created, because onCreateView reads the fields only then.
 */
package app.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.supplynation.connect24.R;

/** The app's web page screen: a title over a web view showing one address. */
public class WebPageFragment extends Fragment {
    /**
     * Both fields start empty, so a fragment shown without setPage has a blank title.
     */
    private String title = "";
    private String url = "";

    public void setPage(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_page, container, false);
        ((TextView) view.findViewById(R.id.web_page_title)).setText(title);
        WebView webView = view.findViewById(R.id.web_page_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
