package app.menu2;

import android.view.ViewTreeObserver;

import app.util.BitmapUtils;

/** Once the header has its size, loads the header image (setting (2, 1, 6)) into it. */
class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final InteractiveSessionMenuFragment fragment;

    HeaderPreDrawListener(InteractiveSessionMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.headerBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        BitmapUtils.loadInto(fragment.getContext(), fragment.headerBackground, fragment.settings.getImageId(2, 1, 6), true);
        return true;
    }
}
