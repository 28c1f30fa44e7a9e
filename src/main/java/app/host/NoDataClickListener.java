package app.host;

import android.view.View;
import android.widget.ImageView;

/** A tap on the empty state's picture swaps it briefly. */
class NoDataClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;
    private final ImageView imageView;

    NoDataClickListener(ModuleDetailFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        fragment.showPlaceholderImage(imageView);
    }
}
