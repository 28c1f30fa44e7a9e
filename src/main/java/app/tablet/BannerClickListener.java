package app.tablet;

import android.view.View;

/** Opens the banner's sponsor: the banner's tag is its template. */
class BannerClickListener implements View.OnClickListener {
    private final TabletMenuFragment fragment;

    BannerClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openItem((Integer) view.getTag(), fragment.bannerId);
    }
}
