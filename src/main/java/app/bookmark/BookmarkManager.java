/*
 * Keeps bookmarks as one string set in a private preferences file: content items under a
 * "template,module" key and profiles under "profile:" plus the id, so the two kinds never collide.
 * Every change reads the whole set, adds or removes one key and writes the set back with apply,
 * which commits to disk asynchronously; isItemBookmarked and isParentBookmarked are plain aliases
 * of isBookmarked.
 */
package app.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.data.Displayable;

/** The user's bookmarks, kept on the device as "template,module" keys. */
public class BookmarkManager {
    private static final String KEY = "bookmarks";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    /**
     * An item with template 3 and module 7 gets the key "3,7".
     */
    static String key(Displayable item) {
        return item.getTemplateId() + "," + item.getModuleId();
    }

    public static Set<String> getBookmarks(Context context) {
        // A copy is returned because a set handed out by getStringSet must not be modified, and
        // setBookmarked changes the set it gets here.
        return new HashSet<>(prefs(context).getStringSet(KEY, new HashSet<>()));
    }

    public static boolean isBookmarked(Context context, Displayable item) {
        return getBookmarks(context).contains(key(item));
    }

    public static boolean isItemBookmarked(Context context, Displayable item) {
        return isBookmarked(context, item);
    }

    public static void setBookmarked(Context context, Displayable item, boolean bookmarked) {
        Set<String> bookmarks = getBookmarks(context);
        if (bookmarked) bookmarks.add(key(item));
        else bookmarks.remove(key(item));
        prefs(context).edit().putStringSet(KEY, bookmarks).apply();
    }

    /** Whether the profile with this public id is bookmarked. */
    public static boolean isBookmarked(Context context, String profileId) {
        return getBookmarks(context).contains("profile:" + profileId);
    }

    public static void setBookmarked(Context context, String profileId, boolean bookmarked) {
        Set<String> bookmarks = getBookmarks(context);
        if (bookmarked) bookmarks.add("profile:" + profileId);
        else bookmarks.remove("profile:" + profileId);
        prefs(context).edit().putStringSet(KEY, bookmarks).apply();
    }

    /** Whether the page's own item (the parent of the sessions it lists) is bookmarked. */
    public static boolean isParentBookmarked(Context context, Displayable parent) {
        return isBookmarked(context, parent);
    }
}
