/*
 * Passes a tap on the favourites button to the page, with the button's first child as the icon the
 * page redraws.
 */
package app.host;

import android.view.View;
import android.widget.ImageView;

/** The action bar's favourites button: flips the page's bookmark. */
class FavouritesClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    FavouritesClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The button's first child must be an ImageView, or the cast throws.
        fragment.bindBookmarkIcon((ImageView) fragment.favouritesButton.getChildAt(0), fragment);
    }
}
