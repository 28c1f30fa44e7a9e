package app.host;

import android.widget.ImageView;

import au.supplynation.connect24.R;

/** Fades the empty state's picture back after its tap showed the other one. */
class ImageFadeTask implements Runnable {
    private final ModuleDetailFragment fragment;
    private final ImageView imageView;

    ImageFadeTask(ModuleDetailFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        imageView.setImageResource(R.drawable.no_data);
        imageView.setAlpha(0f);
        imageView.animate().alpha(1f).setDuration(300).start();
    }
}
