/*
 * Builds the phone menu screen once and then reuses it. The first onCreateView inflates the
 * layout, attaches a MenuPagerAdapter and stacks an optional sponsor logo, the page indicator and
 * the pager from the bottom up with RelativeLayout rules. Later calls return the cached root view
 * after a state refresh. The settings panel is wired like the scrolling menu's, and badge updates
 * are forwarded to the current adapter. On its first show the pager starts transparent and is
 * brought back after a half-second delay.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.supplynation.connect24.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import app.host.BaseFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Config;
import app.util.Logger;

/**
 * Phone menu: pages the menu items in a ViewPager with a page indicator
 * and an optional sponsor banner.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneMenuFragment extends BaseFragment
{
	private RelativeLayout settingsBar;
	/**
	 * Package-visible so MenuPagerAdapter can search it for badge views and reach the fragment's
	 * pages.
	 */
	ViewPager pager;
	private ImageView settingsButton;
	/**
	 * Cleared by fadeInPager, so the delayed fade plays once per fragment instance.
	 */
	private boolean firstShow=true;
	/**
	 * Kept after the first onCreateView so later calls skip rebuilding the view tree.
	 */
	private RelativeLayout rootView;
	
	/**
	 * Hides the pager with alpha 0, then after 500 ms runs a PhoneMenuFadeInRunnable that is given
	 * this fragment.
	 */
	@SuppressLint("NewApi")
	private void fadeInPager()
	{
		firstShow=false;
		pager.setAlpha(0);
		Handler handler=new Handler();
		
		handler.postDelayed(new PhoneMenuFadeInRunnable(this), 500);
	}
	
	/**
	 * Same wiring as the scrolling menu's settings panel, using the phone listener classes: tinted
	 * toggle, cancel button, status-bar offset, change-event row hidden for build type 1, and a
	 * language row only when config option 4 is on.
	 */
	private void setupSettingsPanel(View rootLayout)
	{
		AppConfig config=AppConfig.getInstance(getActivity());
		
		// the view group that holds the settings panel
		settingsBar=(RelativeLayout)rootLayout.findViewById(R.id.pm_settings_bar);
		settingsButton=(ImageView)rootLayout.findViewById(R.id.pm_settings);
		settingsButton.setContentDescription(config.getLabel(40));
		settingsButton.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.ml_settings, config.getColour(5)));
		settingsButton.setOnClickListener(new PhoneMenuSettingsListener(this));

		ImageView cancelSettings=(ImageView)rootLayout.findViewById(R.id.pm_cancel);

		cancelSettings.setOnClickListener(new PhoneMenuCancelListener(this));
		
		// offset the buttons by the status bar height
		if(AppUtils.needsStatusBarPadding())
		{
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)this.settingsButton.getLayoutParams();
			layoutParams.setMargins(0,AppUtils.getStatusBarHeight(getActivity()),0,0);
			settingsButton.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams2=(RelativeLayout.LayoutParams)cancelSettings.getLayoutParams();
			layoutParams2.setMargins(0,AppUtils.getStatusBarHeight(getActivity()),0,0);
			cancelSettings.setLayoutParams(layoutParams2);
		}
		
		LinearLayout changeEvent=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_change);
		
		// build type 1 has no event change option
		if(AppUtils.getIntValue(getActivity(), "KEY_BUILD_TYPE")==1)
		{
			changeEvent.setVisibility(View.GONE);
		}
		else changeEvent.setOnClickListener(new PhoneMenuChangeEventListener(this));
		
		LinearLayout aboutApp=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_about);
		aboutApp.setOnClickListener(new PhoneMenuAboutListener(this));
		
		LinearLayout changeLang=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_language);
		
		if(config.isEnabled(4))
		{
			changeLang.setOnClickListener(new PhoneMenuLanguageListener(this));
		}
		else changeLang.setVisibility(View.GONE);
		
		LinearLayout refreshContent=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_refresh);
		refreshContent.setOnClickListener(new PhoneMenuRefreshListener(this));
		
		TextView refreshContentText=(TextView)rootLayout.findViewById(R.id.refresh_content_text);
		refreshContentText.setText(config.getLabel(Logger.refreshLabelId));
	}
	
	/**
	 * Alpha is restored before the animation is loaded, so even if loading throws and the
	 * exception is swallowed, the pager is left visible.
	 */
	final void animatePagerIn()
	{
		try
		{
			pager.setAlpha(1);
			Animation pagerAppear=AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
			pager.startAnimation(pagerAppear);
		}
		catch(Exception e){}
    }
	
	/**
	 * Visibility switches before each slide starts, so the end state holds once it finishes; the
	 * button spins on every toggle.
	 */
	public void toggleSettingsPanel()
	{
		if(settingsBar.getVisibility()==View.VISIBLE)
		{
			Animation r=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE);
			settingsBar.startAnimation(r);
		}
		else
		{
			Animation r=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			settingsBar.setVisibility(View.VISIBLE);
			settingsBar.startAnimation(r);
		}
		
		Animation rotate=AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
		settingsButton.startAnimation(rotate);
	}
	
	@Override
    protected void refreshPages()
	{
    	super.refreshPages();
    	// the page adapter will dictate the number of pages required when instantiateItem is called
    	MenuPagerAdapter adapter=new MenuPagerAdapter(this);
		pager.setAdapter(adapter);
		pager.invalidate();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log("New Fragment");
	}
	
	// Inflate the layout for this fragment
	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A reused fragment keeps its view tree, so only its state is refreshed, with false as the
		// first argument, unlike the full build below.
		if(rootView!=null)
		{
			refreshState(false, false);
			return rootView;
		}
		
		prepareMenu();
		// 10dp, used as the indicator padding and, divided by 3, as the drop-shadow height.
		int verticalPadding=AppUtils.dpToPx(10,getActivity());
		
		this.rootView=(RelativeLayout)inflater.inflate(R.layout.phone_menu_background, null,false);
		AppConfig config=AppConfig.getInstance(getActivity());
		
		this.pager=(ViewPager)rootView.findViewById(R.id.pm_pager);
		
		MenuPagerAdapter adapter=new MenuPagerAdapter(PhoneMenuFragment.this);
        pager.setAdapter(adapter);
        
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
		
        ((TextView)rootView.findViewById(R.id.about_app_text)).setText(config.getLabel(27));
        ((TextView)rootView.findViewById(R.id.change_event_text)).setText(config.getLabel(28));
        ((TextView)rootView.findViewById(R.id.refresh_content_text)).setText(config.getLabel(Logger.refreshLabelId));
        ((TextView)rootView.findViewById(R.id.change_lang_button)).setText(config.getLabel(29));
        
		// Zero means no sponsor logo was added; the layout rules below test it.
		final int bannerID;
		
		if(this.sponsorId>0)// there is a sponsor
		{
			String logoUrl=config.getEntryString(6, sponsorId, 1);
			
			if(logoUrl!=null&&logoUrl.length()>0)
			{
				ScalableImageView logoBanner=new ScalableImageView(getActivity());
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				logoBanner.setLayoutParams(params);
				logoBanner.setImageResource(R.drawable.sponsor_banner_blank);
				logoBanner.setId(R.id.def_banner);
				bannerID=logoBanner.getId();
				logoBanner.setOnClickListener(new PhoneMenuBannerListener(this));
				
				rootView.addView(logoBanner);
				// The blank drawable stays until Picasso loads the logo from the image base URL
				// plus the config path.
				Picasso.get().load(Config.imageBaseUrl + logoUrl).placeholder(R.drawable.sponsor_banner_blank).into(logoBanner);
			}
			else bannerID=0;
		}
		else bannerID=0;
		
		final int pageIndicatorID;
		final CirclePageIndicator indicator=new CirclePageIndicator(getActivity());
		indicator.setFillColor(config.getColour(7));
        indicator.setStrokeColor(config.getColour(6));
		
        final RelativeLayout.LayoutParams pageIndicatorParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The indicator sits just above the logo when there is one, otherwise at the bottom edge.
		if(bannerID!=0)pageIndicatorParams.addRule(RelativeLayout.ABOVE, bannerID);
		else pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
        indicator.setId(R.id.def_page_indicator);
        pageIndicatorID=indicator.getId();
        
        indicator.setLayoutParams(pageIndicatorParams);
        indicator.setPadding(verticalPadding,verticalPadding, verticalPadding, verticalPadding);
        indicator.setViewPager(pager);
    	if(AppUtils.hasPageListenerSupport()) indicator.setOnPageChangeListener(new PhoneMenuPageChangeListener(this));
        
        rootView.addView(indicator);
        
        // The indicator has just been given an id, so the pager is placed above it, finishing the
        // bottom-up stack.
        final RelativeLayout.LayoutParams pagerParams=(RelativeLayout.LayoutParams)pager.getLayoutParams();
        
        if(pageIndicatorID!=0)pagerParams.addRule(RelativeLayout.ABOVE, pageIndicatorID);
		else if(bannerID!=0)pagerParams.addRule(RelativeLayout.ABOVE, bannerID);
		else pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        pager.setLayoutParams(pagerParams);
		
        // display a drop shadow above the banner image
        if(bannerID!=0&&config.getFlag(3, 1, 12))
        {
        	View dropShadow=new View(getActivity());
        	RelativeLayout.LayoutParams dropShadParams=new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, verticalPadding/3);
        	
			dropShadParams.addRule(RelativeLayout.ABOVE,bannerID);
			dropShadow.setLayoutParams(dropShadParams);
			dropShadow.setBackgroundResource(R.drawable.above_shadow);
			rootView.addView(dropShadow);
        }
		
		setupSettingsPanel(rootView);// initialise the settings panel
		
		// After the full build the state refresh runs, then onMenuCreated and checkNewItems, once
		// every view is attached.
		refreshState(true, false);
		
        if(firstShow)fadeInPager();
        
		onMenuCreated();
		
		checkNewItems();
        return rootView;
	}
	
	/**
	 * Forwarded to whichever adapter was last installed, which keeps the flag for pages built
	 * later; the cast relies on the pager always holding a MenuPagerAdapter.
	 */
	@Override
	protected void setAlertsVisible(boolean alerts)
	{
		((MenuPagerAdapter)pager.getAdapter()).setAlertsVisible(alerts);
	}
	
	@Override
	protected void setMessagesVisible(boolean messages)
	{
		((MenuPagerAdapter)pager.getAdapter()).setMessagesVisible(messages);
	}
	
	@Override
	public void onLowMemory()
	{
		// Only the base-class behaviour runs.
		super.onLowMemory();
	}
	
}
