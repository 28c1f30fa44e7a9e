package app.content;

import android.view.ViewGroup;
import android.widget.ImageView;

/** Ends a retry of the gallery: takes the no-data panel away and loads the media list again. */
class LicenceRunnable implements Runnable {
    final GalleryFragment owner;
    final ImageView icon;

    LicenceRunnable(GalleryFragment owner, ImageView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void run() {
        if (owner.getActivity() == null) return;
        ViewGroup panel = (ViewGroup) icon.getParent();
        ((ViewGroup) panel.getParent()).removeView(panel);
        owner.loadMedia();
    }
}
