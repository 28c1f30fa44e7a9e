/*
 * Holds the picked image's uri as the answer. A tap asks the launcher to open the picker;
 * setSelectedImage stores a uri and shows it; clear drops the uri, puts back the camera icon and
 * tells the launcher to drop its pending image.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.dialog.FormFragmentListener;
import app.model.ContentItem;
import app.session.FeedbackQuestion;
import au.supplynation.connect24.R;

/** An image answer: a tap opens the picker, the picked image shows in place of the camera icon. */
public class FeedbackImage extends ImageView implements FeedbackQuestion.Answer {
    public ContentItem item;
    private FormFragmentListener launcher;
    private Uri uri;

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            // Taps before a launcher is set do nothing.
            if (launcher != null) launcher.launchImagePicker(this);
        });
    }

    public void setImageSelectionLauncher(FormFragmentListener launcher) {
        this.launcher = launcher;
    }

    public void setSelectedImage(Uri uri) {
        this.uri = uri;
        setImageURI(uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean hasValue() {
        return uri != null;
    }

    @Override
    public Object getData() {
        // String.valueOf turns a missing uri into the text "null", so hasValue is what tells
        // whether there is an answer.
        return String.valueOf(uri);
    }

    @Override
    public void clear() {
        uri = null;
        setImageResource(R.drawable.feedback_camera);
        // The launcher's pending image is cleared too, so a later pick starts fresh.
        if (launcher != null) launcher.clearPendingImage();
    }
}
