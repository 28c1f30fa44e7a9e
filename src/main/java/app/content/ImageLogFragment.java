package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.supplynation.connect24.R;

import app.util.AppConfig;

/** The image log screen: its no-images image, scaled to the screen once it has been laid out. */
public class ImageLogFragment extends androidx.fragment.app.Fragment {
    View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.image_log_fragment, null, false);
        ((TextView) contentView.findViewById(R.id.image_log_no_images_text)).setText(AppConfig.getInstance(requireContext()).getString(6));
        contentView.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, contentView));
        return contentView;
    }
}
