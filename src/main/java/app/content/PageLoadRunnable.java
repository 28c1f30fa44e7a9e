/*
 * When run, shows the fragment's loading bar and then loads the URL from buildPageUrl into the
 * fragment's web view.
 */
package app.content;

import android.view.View;

/** Loads the action page. */
class PageLoadRunnable implements Runnable {
    private final WebMessageFragment fragment;

    PageLoadRunnable(WebMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.webView.loadUrl(fragment.buildPageUrl());
    }
}
