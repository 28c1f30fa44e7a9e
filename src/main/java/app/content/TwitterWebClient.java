package app.content;

/** The Twitter section's page: its loading shows in the screen's loading bar. */
class TwitterWebClient extends LoadingWebClient {
    TwitterWebClient(SocialMediaFragment fragment) {
        super(fragment.loadingBar);
    }
}
