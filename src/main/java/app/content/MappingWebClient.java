package app.content;

/** The message page's client: the page's details message fills the header. */
class MappingWebClient extends PageMessageClient {
    private final MessagingFragment2 fragment;

    MappingWebClient(MessagingFragment2 fragment) {
        super(fragment.progressBar);
        this.fragment = fragment;
    }

    @Override
    void onMessage(String json) {
        fragment.showMappingDetails(json);
    }
}
