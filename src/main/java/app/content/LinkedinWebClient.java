package app.content;

/** The Linkedin section's page: its loading shows in the screen's loading bar. */
class LinkedinWebClient extends LoadingWebClient {
    LinkedinWebClient(SocialMediaFragment fragment) {
        super(fragment.loadingBar);
    }
}
