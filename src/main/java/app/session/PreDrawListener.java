package app.session;

import android.view.ViewTreeObserver;

/** Before the profile's content is first drawn: hides the loading spinner, once. */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ProfileFragment fragment;

    PreDrawListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.hideLoading();
        return true;
    }
}
