package app.session;

/** The short text answer's focus listener: the same as the long one's. */
class ShortTextFocusListener extends TextFocusListener {

    ShortTextFocusListener(FeedbackFormFragment fragment) {
        super(fragment);
    }
}
