package app.content;

import android.view.View;
import android.widget.ImageView;

/** A tap on the no-data icon: counts the retry and flashes the icon, after which the gallery loads again. */
class GalleryRetryClickListener implements View.OnClickListener {
    final GalleryFragment owner;
    final ImageView icon;

    GalleryRetryClickListener(GalleryFragment owner, ImageView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        owner.retryCount++;
        owner.fadeInNoData(icon);
    }
}
