package app.dialog;

import au.com.welvavan.evie.Views.FeedbackImage;

/** The form that holds an image answer: it opens the picker for it. */
public interface FormFragmentListener {

    void launchImagePicker(FeedbackImage image);

    /** The image answer was cleared, so a pick still on its way goes nowhere. */
    void clearPendingImage();
}
