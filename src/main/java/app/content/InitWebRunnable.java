package app.content;

import android.view.View;

/** Loads the messaging page for the fragment's topic or partner. */
class InitWebRunnable implements Runnable {
    private final MessagingFragment fragment;

    InitWebRunnable(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.webView.loadUrl(fragment.buildUrl());
    }
}
