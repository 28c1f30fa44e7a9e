package app.content;

/** The Facebook section's page: its loading shows in the screen's loading bar. */
class FacebookWebClient extends LoadingWebClient {
    FacebookWebClient(SocialMediaFragment fragment) {
        super(fragment.loadingBar);
    }
}
