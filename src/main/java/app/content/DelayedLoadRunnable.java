package app.content;

/** After the screen is resumed, reloads the page for new messages, unless the page waits for a photo. */
class DelayedLoadRunnable implements Runnable {
    private final MessagingFragment fragment;

    DelayedLoadRunnable(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.active && fragment.filePathCallback == null && fragment.webView.getUrl() != null) {
            fragment.webView.reload();
        }
    }
}
