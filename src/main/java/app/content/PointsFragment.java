/*
 * Hosts two web views behind a two-tab header, one for the leaderboard page and one for
 * achievements, each URL carrying the app's query string. onCreateView themes the header and tab
 * buttons, configures both web views, loads the leaderboard page and disables the achievements tab
 * when no achievement items exist. Tab clicks reach switchTab, which toggles visibility, loads the
 * achievements page the first time it is shown and slides the underline through updateIndicator.
 * currentTab starts as LEADERBOARD, matching the web view left visible at creation.
 */
package app.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.supplynation.connect24.R;

import app.host.BaseFragment;
import app.model.ItemRepository;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Config;
import app.web.WebRefreshHelper;

public class PointsFragment extends BaseFragment {
    private int pageIndex;
    View pageView;
    RelativeLayout mainLayout;
    RelativeLayout leaderboardButton;
    RelativeLayout achievementButton;
    ImageView leaderboardIcon;
    ImageView achievementsIcon;
    WebView leaderboardWebView;
    WebView achievementWebView;
    private View pageIndicator;
    /**
     * switchTab ignores any selection equal to this value, so repeated taps on the open tab do
     * nothing.
     */
    PointsTab currentTab = PointsTab.LEADERBOARD;

    /**
     * Each translation starts from the indicator's laid-out position, and fillAfter keeps it at
     * the end offset. Leaderboard moves it left by the achievements button's width; achievements
     * moves it by that width minus its on-screen x, so a 540 px button and an indicator at x 0
     * give a 540 px shift right.
     */
    final void updateIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        this.pageIndicator.getLocationOnScreen(location);
        if (this.currentTab == PointsTab.LEADERBOARD) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, (float) (-this.achievementButton.getWidth()), 0.0F, 0.0F);
            animation.setDuration(100);
            animation.setFillAfter(true);
            this.pageIndicator.startAnimation(animation);
        } else if (this.currentTab == PointsTab.ACHIEVEMENTS) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, (float) (this.achievementButton.getWidth() - location[0]), 0.0F, 0.0F);
            animation.setDuration(100);
            animation.setFillAfter(true);
            this.pageIndicator.startAnimation(animation);
        }
    }

    /**
     * An exception from any setting is printed and skips the settings after it; the page still
     * loads with whatever was applied.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
            webView.setWebViewClient(new PointsWebViewClient(this));
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void switchTab(PointsTab selection) {
        if (this.currentTab != selection) {
            this.currentTab = selection;
            if (selection == PointsTab.LEADERBOARD) {
                this.leaderboardWebView.setVisibility(View.VISIBLE);
                this.achievementWebView.setVisibility(View.GONE);
            } else {
                // the achievements page is loaded on first display only
                if (TextUtils.isEmpty(this.achievementWebView.getUrl())) {
                    this.achievementWebView.loadUrl(Config.getAchievementsUrl()+"?"+AppConfig.getInstance(requireContext()).getQueryString( requireContext())) ;
                    fadeIn(this.pageView);
                }
                this.leaderboardWebView.setVisibility(View.GONE);
                this.achievementWebView.setVisibility(View.VISIBLE);
            }
            updateIndicator();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.pageView = inflater.inflate(R.layout.points_fragment, null, false);
        fadeIn(this.pageView);

        this.mainLayout = (RelativeLayout) this.pageView.findViewById(R.id.main_layout);
        this.leaderboardButton = (RelativeLayout) this.pageView.findViewById(R.id.leaderboard_button_holder);
        this.achievementButton = (RelativeLayout) this.pageView.findViewById(R.id.achievement_button_holder);

        this.leaderboardIcon = (ImageView) this.pageView.findViewById(R.id.feed_button_icon);
        this.achievementsIcon = (ImageView) this.pageView.findViewById(R.id.notifications_button_icon);
        this.pageIndicator = this.pageView.findViewById(R.id.page_indicator);

        AppConfig settings = AppConfig.getInstance(requireContext());
        ((TextView) this.pageView.findViewById(R.id.points_page_error)).setText(settings.getString(301));

        // With no repository items for this key, the achievements tab is disabled and dimmed to 30
        // percent opacity; the count is also handed to the tab's click listener.
        int totalAchievements = ItemRepository.getItems(getActivity(), 236).size();
        if (totalAchievements == 0) {
            this.achievementButton.setEnabled(false);
            this.achievementButton.setAlpha(0.3f);
        }

        this.leaderboardButton.setOnClickListener(new PointsTabClickListener(this));
        this.achievementButton.setOnClickListener(new AchievementsTabClickListener(this, totalAchievements));


        int color = settings.getThemeColor(9);
        TextView r = (TextView)pageView.findViewById( R.id.page_name ) ;

        r.setText( settings.getString( 203 ) );
        r.setTextColor( color ) ;

        TextView leaderboardButtonText = (TextView)pageView.findViewById( R.id.leaderboard_button_text ) ;
        leaderboardButtonText.setText( settings.getString( 203 ) );
        leaderboardButtonText.setTextColor( color ) ;

        TextView achievementsButtonText = (TextView)pageView.findViewById( R.id.achievements_button_text ) ;
        achievementsButtonText.setText( settings.getString( 201 ) );
        achievementsButtonText.setTextColor( color ) ;

        this.leaderboardIcon.setImageBitmap(BitmapUtils.tintBitmap(getActivity(), R.drawable.leaderboard_ranking_icon, color));
        this.achievementsIcon.setImageBitmap(BitmapUtils.tintBitmap(getActivity(), R.drawable.leaderboard_achievement_icon, color));
        this.pageIndicator.setBackgroundColor(color);
        RelativeLayout relativeLayout = (RelativeLayout)pageView.findViewById( R.id.page_details ) ;
        relativeLayout.setBackgroundColor( settings.getThemeColor( 8 )) ;

        if ( AppUtils.needsStatusInset() ) {
            relativeLayout.setPadding( 0 , AppUtils.dp( 10 , getActivity() ) + AppUtils.getStatusBarHeight(getActivity() ), 0 , 0 ) ;
        }

        this.leaderboardWebView = (WebView) this.pageView.findViewById(R.id.leaderboard_webview);
        this.achievementWebView = (WebView) this.pageView.findViewById(R.id.achievement_webview);
        // The helper is not stored by this fragment; it is given the settings view and a listener
        // holding this fragment.
        new WebRefreshHelper( requireContext() , null , this.pageView.findViewById(R.id.web_fragment_refresh_external_settings), new PointsWebRefreshListener(this));
        for (int i = 0; i < 2; i++) {
            configureWebView(this.leaderboardWebView);
            configureWebView(this.achievementWebView);
        }
        // The achievements view starts hidden to match currentTab, and its page is loaded only on
        // first selection.
        this.achievementWebView.setVisibility(View.GONE);
        // PointsLayoutListener is given this fragment and is called on layout passes, once the tab
        // buttons have real widths for the indicator.
        this.achievementButton.getViewTreeObserver().addOnGlobalLayoutListener(new PointsLayoutListener(this));
        this.leaderboardWebView.loadUrl(Config.getLeaderboardUrl()+"?"+AppConfig.getInstance(requireContext()).getQueryString( requireContext())) ;

        return this.pageView;
    }

    @Override
    public void setPageId(int index) {
        this.pageIndex = index;
    }
}
