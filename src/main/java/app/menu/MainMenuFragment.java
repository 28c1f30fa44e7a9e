/*
 * Builds a scrolling menu screen: a header that alternates between two image slots through a
 * ViewSwitcher, a list of tappable menu rows with thin dividers, a weather line, an optional
 * sponsor logo and a slide-down settings panel. onCreateView binds the views and then fills them
 * in a fixed order. A Handler then re-posts bannerRunnable every 5 seconds to rotate the banner
 * URLs read from config, and onPause and onResume stop and restart that chain. Each row is tagged
 * with its menu target. onClick reads that tag to open the entry, and the alert and message badge
 * methods read it to find matching rows.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.supplynation.connect24.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.host.BaseFragment;

import app.dialog.MenuHost;

import app.model.ContentItem;
import app.model.MenuItem;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Logger;
import app.ui.ActivityLauncher;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener, MenuHost
{
	/**
	 * Position in bannerUrls of the next banner to show; showNextBanner wraps it back to 0 once it
	 * reaches the list size.
	 */
	private int bannerIndex=0;
	private ScrollView scrollView;
	private ViewSwitcher switcher;
	private LinearLayout scrollContent;
	/**
	 * Menu row views in display order, without the divider lines; clearRowSelection resets their
	 * backgrounds, and each buildMenuRows call replaces the list.
	 */
	private ArrayList<View> rows;
	// headers
	private ScalableImageView header;
	/**
	 * Second header slot of the switcher; showNextBanner loads alternately into this one and
	 * header, always into the slot not on screen, before flipping to it.
	 */
	private ScalableImageView header2;
	/**
	 * Sponsor logo strip, sized and filled only when sponsorId is positive.
	 */
	private ScalableImageView banner;
	/**
	 * Bound to the looper of the thread that creates the fragment; its queued bannerRunnable posts
	 * are what onPause and onResume cancel.
	 */
	private final Handler handler = new Handler();
	private ImageView settingsButton;
	private View settingsBar;
	/**
	 * Package-private, unlike the other view fields, so other classes in app.menu can reach it.
	 */
	TextView weatherText;
	/**
	 * Once set, loadWeather shows it instead of starting a new request.
	 */
	String weatherSummary;
	/**
	 * Banner image URLs from config with blank lines removed; null until loadBanners runs, which
	 * is why onResume checks it before scheduling.
	 */
	private ArrayList<String> bannerUrls;
	
	/**
	 * showNextBanner re-posts this same instance, which is what lets removeCallbacks find and
	 * cancel the pending run.
	 */
	private final Runnable bannerRunnable=new Runnable()
	{
		@Override
        public void run()
		{
			showNextBanner();
		}
	};

	
	/**
	 * Shows the cached summary when there is one. Otherwise it starts a WeatherTask against
	 * OpenWeatherMap for the latitude and longitude held in config settings 120 and 121 of group
	 * (11, 1), handing the task this fragment.
	 */
	private void loadWeather()
	{
		// use any stored weather information
		if(this.weatherSummary!=null)
		{
			weatherText.setText(weatherSummary);
			return;
		}
		
		AppConfig config=AppConfig.getInstance(this.getActivity());
		
		String url=String.format(Locale.ENGLISH, "http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID&lat=%s&lon=%s",
				config.getSetting(11, 1, 120),
				config.getSetting(11, 1, 121));
		
		// start the async task to load weather details
		new WeatherTask(this, url).execute(new JSONObject[]{});
	}
	
	/**
	 * Adds one clickable row per menu item to scrollContent, each with 15dp padding, 22sp text in
	 * config colour 3, and a 1dp grey divider between neighbours; the rows are also collected into
	 * rows. scrollContent must be cleared first, as refreshPages does, or the new rows are
	 * appended after the old ones.
	 */
	private void buildMenuRows()
	{
		this.rows=new ArrayList<View>();
		
		final int border=AppUtils.dpToPx(15,getActivity());
		final int height=AppUtils.dpToPx(1,getActivity());
		// One LayoutParams object is shared by every divider; its 15dp side margins inset the
		// lines from both edges.
		final LinearLayout.LayoutParams divider=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		
		divider.setMargins(border, 0, border, 0);
		
		// Counts rows added so far so the last row gets no divider: with 3 items, dividers follow
		// rows 1 and 2 only.
		int i=0; // item count
		AppConfig config=AppConfig.getInstance(getActivity());
		final int textColor=config.getColour(3);
		
		for(MenuItem menuItem:menuItems)
		{
			RelativeLayout row=new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			row.setLayoutParams(params);
			row.setClickable(true);
			row.setBackgroundResource(R.drawable.list_selector);
			// onClick and both badge methods read this tag back and cast it to ContentItem.
			row.setTag(menuItem.target);
			row.setOnClickListener(this);

			TextView title=new TextView(getActivity());
			title.setPadding(border, border, border, border);
			
			// entry type 9 with id 2 takes the fragment's title text
			if(menuItem.entry.getType()==9&&menuItem.entry.getEntryId()==2)
				title.setText(this.getTitleText());
			else title.setText(config.getItemTitle(menuItem.entry,1));
			
			title.setTextColor(textColor);
			title.setTextSize(22.0f);
			row.addView(title);
			this.rows.add(row); // kept so the row selection can be cleared later
			this.scrollContent.addView(row);
			i++;
			if(i<menuItems.size())
			{
				View line=new View(getActivity());
				line.setLayoutParams(divider);
				line.setBackgroundColor(0xFF7F8285);
				this.scrollContent.addView(line);
			}
		}
		
		// animate the rows with the table_layout animation
		LayoutAnimationController controller=AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.table_layout);
		// The controller plays on scrollContent's next layout pass, by which point all rows above
		// are in place.
		this.scrollContent.setLayoutAnimation(controller);
	}
	
	/**
	 * Splits config setting (11, 1, 2) on LF or CRLF breaks, drops empty lines and shows the first
	 * URL. With no setting nothing is scheduled. With only blank lines, showNextBanner hits an
	 * empty list inside its try block and returns without posting.
	 */
	private void loadBanners()
	{
		bannerUrls=new ArrayList<String>();
		// the config holds the banner urls, one per line
		String banners=AppConfig.getInstance(getActivity()).getSetting(11, 1, 2);
		if(banners==null) return;

		String[] lines=banners.split("\\r?\\n");
		if(lines==null||lines.length==0)return;

		for(String line:lines)
		{
			if(!TextUtils.isEmpty(line))bannerUrls.add(line);
		}

		showNextBanner();
	}
	
	/**
	 * Binds the settings toggle, cancel button and option rows to their listeners and tints the
	 * settings icon with config colour 5. It also hides the change-event row for build type 1 and
	 * the language row when config option 4 is off.
	 */
	private void setupSettingsPanel(View rootLayout)
	{
		AppConfig config=AppConfig.getInstance(getActivity());
		
		// the view group that holds the settings panel
		settingsBar=(RelativeLayout)rootLayout.findViewById(R.id.pm_settings_bar);
		settingsButton=(ImageView)rootLayout.findViewById(R.id.pm_settings);
		settingsButton.setContentDescription(config.getLabel(40));
		settingsButton.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.ml_settings, config.getColour(5)));
		settingsButton.setOnClickListener(new MainMenuSettingsListener(this));

		ImageView cancelSettings=(ImageView)rootLayout.findViewById(R.id.pm_cancel);

		cancelSettings.setOnClickListener(new MainMenuCancelListener(this));
		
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
		else changeEvent.setOnClickListener(new MainMenuChangeEventListener(this));
		
		LinearLayout aboutApp=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_about);
		aboutApp.setOnClickListener(new MainMenuAboutListener(this));
		
		LinearLayout changeLang=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_language);
		
		if(config.isEnabled(4))
		{
			changeLang.setOnClickListener(new MainMenuLanguageListener(this));
		}
		else changeLang.setVisibility(View.GONE);
		
		LinearLayout refreshContent=(LinearLayout)rootLayout.findViewById(R.id.pm_settings_refresh);
		refreshContent.setOnClickListener(new MainMenuRefreshListener(this));
		
		TextView refreshContentText=(TextView)rootLayout.findViewById(R.id.refresh_content_text);
		refreshContentText.setText(config.getLabel(Logger.refreshLabelId));
	}
	
	@Override
	public void onPause()// stop the banner rotation
	{
		super.onPause();
		// Only the queued run is cancelled; bannerIndex is kept, so the rotation resumes at the
		// next URL.
		handler.removeCallbacks(bannerRunnable);
	}
	
	@Override
	public void onResume()// start the banner rotation again
	{
		super.onResume();
		// Cancelling first keeps a single post chain: loadBanners already posted one during
		// onCreateView, and without this both would run, doubling the rotation rate.
		handler.removeCallbacks(bannerRunnable);
		if(bannerUrls!=null&&!bannerUrls.isEmpty()) handler.postDelayed(bannerRunnable, 5000);
	}
	
	/**
	 * Scans scrollContent for rows whose config entry value 131 is 45 or 46. Divider views are
	 * skipped because they are not RelativeLayouts. Any per-row exception, such as one from a null
	 * tag, is logged and the scan moves on.
	 */
	@Override
	protected void setAlertsVisible(boolean alerts)// show the flashing new_alerts icon
	{
		AppConfig config=AppConfig.getInstance(getActivity());
		
		for(int i=0;i<this.scrollContent.getChildCount();i++)
		{
			try
			{
				View v=this.scrollContent.getChildAt(i);
				
				if(v instanceof RelativeLayout)
				{
					RelativeLayout rl=(RelativeLayout)v;
					ContentItem et=(ContentItem)rl.getTag();
    				
    				int entryType=config.getEntryValue(et.getType(), et.getEntryId(), 131);
    				
    				if(entryType==45||entryType==46)
    				{
    					// Two children means the title plus a badge added earlier, so child 1 is
    					// the badge and only its visibility changes; with alerts false and no
    					// badge yet, nothing is added.
    					if(rl.getChildCount()==2)
    					{
    						rl.getChildAt(1).setVisibility(alerts==true?View.VISIBLE:View.INVISIBLE);
    					}
    					else
    					{
    						if(alerts)
    						{
	    						// A new badge is 30dp square, 14dp from the right edge and
	    						// vertically centred in the row.
	    						final int newAlertIconSize=AppUtils.dpToPx(30,getActivity());
	    						ImageView iv=new ImageView(getActivity());
	    						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(newAlertIconSize,newAlertIconSize);
	    						
	    						params.rightMargin=AppUtils.dpToPx(14,getActivity());
	    						params.addRule(RelativeLayout.CENTER_VERTICAL);
	    						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    						iv.setImageResource(R.drawable.new_alerts_icon);
	    						iv.setLayoutParams(params);
	    						rl.addView(iv);
	    						// start the flash as soon as the icon is added
	    						iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));
	    						
	    						return;// only the first matching row gets the icon
    						}
    					}
    				}
				}
			}
			catch(Exception e)
			{
				Logger.log(e.getMessage());
			}
		}
	}
	
	/**
	 * Same scan and badge rules as setAlertsVisible, but a row matches only when its entry value
	 * 131 equals ActivityLauncher.MESSAGES.
	 */
	@Override
	protected void setMessagesVisible(boolean messages)// show the flashing new_alerts icon
	{
		AppConfig config=AppConfig.getInstance(getActivity());
		
		for(int i=0;i<this.scrollContent.getChildCount();i++)
		{
			try
			{
				View v=this.scrollContent.getChildAt(i);
				
				if(v instanceof RelativeLayout)
				{
					RelativeLayout rl=(RelativeLayout)v;
					ContentItem et=(ContentItem)rl.getTag();
    				
    				int entryType=config.getEntryValue(et.getType(), et.getEntryId(), 131);
    				
    				if(entryType==ActivityLauncher.MESSAGES)
    				{
    					if(rl.getChildCount()==2)
    					{
    						rl.getChildAt(1).setVisibility(messages==true?View.VISIBLE:View.INVISIBLE);
    					}
    					else
    					{
    						if(messages)
    						{
	    						final int newAlertIconSize=AppUtils.dpToPx(30,getActivity());
	    						ImageView iv=new ImageView(getActivity());
	    						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(newAlertIconSize,newAlertIconSize);
	    						
	    						params.rightMargin=AppUtils.dpToPx(14,getActivity());
	    						params.addRule(RelativeLayout.CENTER_VERTICAL);
	    						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    						iv.setImageResource(R.drawable.new_alerts_icon);
	    						iv.setLayoutParams(params);
	    						rl.addView(iv);
	    						// start the flash as soon as the icon is added
	    						iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));
	    						
	    						return;// only the first matching row gets the icon
    						}
    					}
    				}
				}
			}
			catch(Exception e)
			{
				Logger.log(e.getMessage());
			}
		}
	}
	
	// rebuild the menu rows
	@Override
	protected void refreshPages()
	{
		super.refreshPages();
		
		// Clearing first stops buildMenuRows from appending a second copy. Badges go with the old
		// rows, so they show again only after the next setAlertsVisible or setMessagesVisible
		// call.
		this.scrollContent.removeAllViews();
		buildMenuRows();
	}

	@Override
	public void onClick(View view)// attached to menu row
	{
		Object tag=view.getTag();
		
		if(tag!=null&&tag instanceof ContentItem)
		{
			// On tablets the tapped row stays highlighted in config colour 7; every row is reset
			// first so only one is marked.
			if(this.getResources().getBoolean(R.bool.is_tablet))
			{
				clearRowSelection();
				view.setBackgroundColor(AppConfig.getInstance(getActivity()).getColour(7));
			}
			
			ContentItem et=(ContentItem)tag;
			
			AppConfig config=AppConfig.getInstance(getActivity());
			
			if(et.getType()==9)
			{
				openEntry(et.getType(), et.getEntryId());
			}
			else openEntry(et.getType(), et.getEntryId());
		}
	}
	
	/**
	 * Needs buildMenuRows to have run, since rows is null before that.
	 */
	public void clearRowSelection()
	{
		// reset all rows to default background (has to be done to clear the selection)
		for(View row:this.rows)row.setBackgroundResource(R.drawable.list_selector);	
	}
	
	/**
	 * Loads the current URL into whichever header slot is hidden, flips the switcher to it,
	 * advances the index and posts the next run. With URLs A, B, C the calls show A, B and C;
	 * bannerIndex then reaches 3, is reset to 0, and A shows again. bannerUrls must be non-null,
	 * since the index check sits outside the try block.
	 */
	public void showNextBanner()// called every 5 secs by bannerRunnable
	{
		if(bannerIndex>=bannerUrls.size()) bannerIndex=0;
		
		try
		{
			String currentURL=bannerUrls.get(bannerIndex);
			
			if(this.switcher.getDisplayedChild()==0)// 1 to 2
			{
				BitmapUtils.loadInto(getActivity(), header2, currentURL, false);
				this.switcher.showNext();
			}
			else// 2 to 1
			{
				BitmapUtils.loadInto(getActivity(), this.header, currentURL, false);
				this.switcher.showPrevious();
			}
			
			bannerIndex+=1;
		}
		catch(Exception e)
		{
			// Returning before the post below ends the chain until onResume schedules it again.
			return;
		}
		
		handler.postDelayed(bannerRunnable, 5000);// post every 5 seconds
	}
	
	/**
	 * Visibility is set before each slide animation starts, so the panel's final state is already
	 * in place when it ends; the settings button spins on every toggle in either direction.
	 */
	public void toggleSettingsPanel()
	{
		// toggle the visibility of the top settings panel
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
	
	// Inflate the layout for this fragment
	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// prepareMenu runs before any read of menuItems or sponsorId below.
		prepareMenu();
		AppConfig config=AppConfig.getInstance(getActivity());
		
		View rootView=inflater.inflate(R.layout.menu_bcec, null);
		
		this.switcher=(ViewSwitcher)rootView.findViewById(R.id.bcec_menu_switcher);
		
		this.header=(ScalableImageView)rootView.findViewById(R.id.bcec_menu_header);
		this.header2=(ScalableImageView)rootView.findViewById(R.id.bcec_menu_header2);
		this.scrollContent=(LinearLayout)rootView.findViewById(R.id.bcec_menu_scroll_content);
		this.scrollView=(ScrollView)rootView.findViewById(R.id.bcec_menu_scroll);
		this.banner=(ScalableImageView)rootView.findViewById(R.id.bcec_menu_banner);
		this.weatherText=(TextView)rootView.findViewById(R.id.bcec_menu_weather_text);
		
		this.weatherText.setBackgroundColor(config.getColour(14));
		this.weatherText.setTextColor(config.getColour(15));
		this.weatherText.setText(config.getLabel(Logger.weatherLabelId));
		
		this.scrollView.setBackgroundColor(config.getColour(6));
		
		// With scaleByWidth each header's height is its width times heightRatio: a 1000px-wide
		// header comes out about 615px tall.
		this.header.scaleByWidth=true;// scale from the width
		this.header.heightRatio=0.615384f;// height of this view as a fraction of the width
		
		this.header2.scaleByWidth=true;
		this.header2.heightRatio=0.615384f;
		
		if(sponsorId>0)// there is a sponsor
		{
			String logoUrl=config.getEntryString(6, sponsorId, 1);
			// height of the sponsor banner as a fraction of the width
			banner.heightRatio=0.1388889f;
			// At this ratio a 1000px-wide banner is about 139px tall, and FIT_XY stretches the
			// logo to fill that box; with an empty logo URL nothing is loaded into it.
			this.banner.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// URL stored within the config
			if(logoUrl!=null&&logoUrl.length()>0)
			{
				BitmapUtils.loadInto(getActivity(), banner, logoUrl, true);
			}
		}
		
		// initialise the settings panel
		setupSettingsPanel(rootView);
		// buildMenuRows
		buildMenuRows();
		
		// These run only after the views above are bound: loadWeather writes into weatherText, and
		// loadBanners into the switcher slots.
		loadWeather();
		loadBanners();
		
		// Rows already exist here, so setAlertsVisible and setMessagesVisible have rows to scan if
		// these base-class calls lead to them.
		refreshState(true,false);
		
		checkNewItems();
		
		return rootView;
	}
	
	/**
	 * MenuHost entry point; clears the tablet row highlight.
	 */
	@Override
	public void resetSelection(){clearRowSelection();}
}
