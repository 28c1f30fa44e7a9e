package app.host;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.ui.ActivityLauncher;
import app.util.AppUtils;
import app.widget.AppBarView;

/**
 * A screen of titled sections: an optional header bar, then the sections' rows in one scrolling
 * column (itemContainer). The header leaves room above its text for the status bar and a bar of
 * getHeaderHeight().
 */
public abstract class BaseSectionedFragment extends Fragment implements RoutedScreen {
    protected RelativeLayout contentLayout;
    protected LinearLayout itemContainer;
    protected AppBarView headerBar;
    protected int headerId;
    protected boolean animateLayout = true;
    protected int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = new RelativeLayout(getActivity());
        contentLayout.setBackgroundColor(Color.WHITE);
        if (createHeader()) {
            View header = contentLayout.findViewById(headerId);
            header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + getHeaderHeight()
                    + AppUtils.getStatusBarHeight(getActivity()), header.getPaddingRight(), header.getPaddingBottom());
        }
        setupContent(contentLayout);
        return contentLayout;
    }

    /** Adds a header bar with the id headerId to contentLayout; false when the screen has none. */
    protected boolean createHeader() {
        return false;
    }

    protected int getHeaderHeight() {
        return 0;
    }

    /** Adds the scrolling column of rows below the header. */
    public void setupContent(RelativeLayout layout) {
        ScrollView scroll = new ScrollView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (headerId != 0) params.addRule(RelativeLayout.BELOW, headerId);
        itemContainer = new LinearLayout(getActivity());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemContainer);
        layout.addView(scroll, params);
    }

    protected void clearItems() {
        itemContainer.removeAllViews();
    }

    protected void setScreenTitle(String title) {
        getActivity().setTitle(title);
    }

    /** What signing out leads to on this screen; nothing unless the screen says. */
    public void logout() {
    }

    public Navigator getNavigator() {
        return (Navigator) getActivity();
    }

    /** Opens (templateId, moduleId) from this screen through the router. */
    public void performAction(int templateId, int moduleId, Object args) {
        ActivityLauncher.launch(getActivity(), getNavigator(), templateId, moduleId, args, this, requestCode, 0);
    }
}
