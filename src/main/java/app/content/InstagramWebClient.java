package app.content;

/** The Instagram section's page: its loading shows in the screen's loading bar. */
class InstagramWebClient extends LoadingWebClient {
    InstagramWebClient(SocialMediaFragment fragment) {
        super(fragment.loadingBar);
    }
}
