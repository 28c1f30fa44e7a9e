package app.content;

/** The action page's client: its messages go to the fragment. */
class WebMessageClient extends PageMessageClient {
    private final WebMessageFragment fragment;

    WebMessageClient(WebMessageFragment fragment) {
        super(fragment.loadingBar);
        this.fragment = fragment;
    }

    @Override
    void onMessage(String json) {
        fragment.handleMessage(json);
    }
}
