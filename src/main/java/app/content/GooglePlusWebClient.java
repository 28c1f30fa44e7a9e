package app.content;

/** The GooglePlus section's page: its loading shows in the screen's loading bar. */
class GooglePlusWebClient extends LoadingWebClient {
    GooglePlusWebClient(SocialMediaFragment fragment) {
        super(fragment.loadingBar);
    }
}
