/*
 * Shrinks the title by 1 sp on each skipped draw while it spans more than two lines and is above
 * 12 sp, then removes itself.
 */
package app.menu2;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

/** Once the title is laid out, makes its text smaller until it takes at most two lines. */
class TitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private static final float SMALLEST = 12f;
    private final InteractiveSessionMenuFragment fragment;

    TitlePreDrawListener(InteractiveSessionMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        float size = fragment.titleView.getTextSize() / fragment.titleView.getResources().getDisplayMetrics().scaledDensity;
        if (fragment.titleView.getLineCount() <= 2 || size <= SMALLEST) {
            fragment.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
        // Returning false cancels this frame so the next pass measures the smaller text. For
        // example, 16 sp on three lines tries 15, 14 and 13, and stops at 12 sp at the latest.
        fragment.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 1);
        return false;
    }
}
