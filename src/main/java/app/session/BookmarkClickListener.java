/*
 * Toggles the bookmark of the session page's item by reading its stored state, writing the
 * opposite, and then having the page redraw its bookmark icons.
 */
package app.session;

import android.view.View;

import app.bookmark.BookmarkManager;
import app.model.ContentItem;
import app.util.SessionItemCallback;

/** The bookmark action: bookmarks the page's item, or removes it; refreshBookmarkIcons draws the icons. */
class BookmarkClickListener implements SessionItemCallback {
    final SessionDetailFragment fragment;

    BookmarkClickListener(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty because the icon is drawn by the page, not per cell.
     */
    @Override
    public void bindIcon(View view) {
    }

    @Override
    public void onClick(View view) {
        // A new item built from the same module and template ids stands for the page's item in the
        // bookmark store.
        ContentItem item = new ContentItem(fragment.getModuleId(), fragment.getTemplateId());
        BookmarkManager.setBookmarked(fragment.getContext(), item, !BookmarkManager.isBookmarked(fragment.getContext(), item));
        fragment.refreshBookmarkIcons();
    }
}
