/*
 * On each page selection, logs the one-based position and the adapter's page count. For example,
 * position 0 of three pages logs "Menu page 1 of 3".
 */
package app.menu;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

/** Logs the page the menu turns to. */
class PhoneMenuPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final PhoneMenuFragment fragment;

    PhoneMenuPageChangeListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        Logger.log("Menu page " + (position + 1) + " of " + fragment.pager.getAdapter().getCount());
    }
}
