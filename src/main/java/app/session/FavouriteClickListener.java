/*
 * Flips the bookmark stored under the profile's id, reading its current state first. It then
 * redraws the profile page so the favourites action shows the new state.
 */
package app.session;

import android.view.View;

import app.bookmark.BookmarkManager;

/** The favourites action: bookmarks the profile, or removes its bookmark. */
class FavouriteClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    FavouriteClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean bookmarked = BookmarkManager.isBookmarked(fragment.requireContext(), fragment.profileId);
        BookmarkManager.setBookmarked(fragment.requireContext(), fragment.profileId, !bookmarked);
        fragment.refresh();
    }
}
