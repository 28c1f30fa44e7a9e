package app.content;

import android.view.View;

import java.util.Locale;

import app.util.AppConfig;
import app.util.Config;

/** Loads the message page of the conversation with the partner the fragment was given. */
class DelayedLoadTask implements Runnable {
    private final MessagingFragment2 fragment;

    DelayedLoadTask(MessagingFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.webView.loadUrl(String.format(Locale.ENGLISH, Config.getMessagingUrlFormat(), "partnerId",
                fragment.getMessage(), AppConfig.getSessionToken(fragment.getActivity())));
    }
}
