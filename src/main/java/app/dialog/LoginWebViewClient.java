package app.dialog;

/** The sign-in page's callbacks go to the login popup. */
class LoginWebViewClient extends WebViewCallbackClient {
    LoginWebViewClient(WebLoginPopup popup) {
        super(popup::handleCallback);
    }
}
