package app.content;

/** The messaging page's client: its messages go to the fragment. */
class MessagingWebViewClient extends PageMessageClient {
    private final MessagingFragment fragment;

    MessagingWebViewClient(MessagingFragment fragment) {
        super(fragment.progressBar);
        this.fragment = fragment;
    }

    @Override
    void onMessage(String json) {
        fragment.handleMessage(json);
    }
}
