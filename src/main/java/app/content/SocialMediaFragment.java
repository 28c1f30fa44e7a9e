/*
 * Builds a social media screen with one top button for each configured section of ids 160 to 165
 * that has a non-empty value for the current tab type. onCreateView reads those values, adds the
 * buttons with their section id as tag, then calls onClick on the first button to load it. onClick
 * acts on the shared webView for back, forward and refresh, and loads a section when a section
 * button is pressed. Web sections replace the content area with a new JavaScript-enabled WebView.
 * The timeline shows a ListView filled by TimelineLoader and sets webView to null. setTabType must
 * run before onCreateView, which reads tabType.
 */
package app.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.DialogHelper;
import app.util.Logger;
import au.supplynation.connect24.R;

/**
 * Section ids: 160 timeline, 161 Twitter, 162 Facebook, 163 Instagram, 164 LinkedIn, 165 Google+.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SocialMediaFragment extends androidx.fragment.app.Fragment implements View.OnClickListener
{
	private ImageButton composeButton, forwardButton, backButton, refreshButton;
	/**
	 * The WebView of the section now shown, or null while the timeline is shown or before any web
	 * section has loaded.
	 */
	private WebView webView;
	private LinearLayout buttonHolder;
	RelativeLayout contentHolder;
	/**
	 * Passed to every getTabString call in onCreateView. The default is 1 unless setTabType is
	 * called first.
	 */
	private int tabType = 1;
	/**
	 * Read by openTweet. It is set from outside this class, since nothing here assigns it.
	 */
	JSONObject tweetJson;
	private LinearLayout navHolder;
	/**
	 * Maps section id to its configured value. Only sections with a non-empty value are added, so
	 * its size is the number of buttons.
	 */
	private SparseArray<String> sectionNames;
	boolean hasTwitter, hasFacebook;
	/** Timeline section value, also the text shared by the compose button.*/
	private String shareText;
	/** Twitter screen name.*/
	String twitterScreenName;
	private String facebookId, instagramId, linkedinId, googlePlusId;
	ProgressBar loadingBar;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		RelativeLayout content;
		ImageButton button;
		ImageButton firstButton = null;
		AppConfig appData = AppConfig.getInstance( getActivity() );
		content = (RelativeLayout) inflater.inflate( au.supplynation.connect24.R.layout.social_media, null );

		// Leave room for the status bar above the section buttons.
		if( AppUtils.needsTopInset() )
		{
			View tile = content.findViewById( R.id.social_media_button_holder );
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile.getLayoutParams();
			params.setMargins(0, AppUtils.getStatusBarHeight( getActivity() ), 0, 0);
			tile.setLayoutParams( params );
		}

		buttonHolder = content.findViewById( R.id.social_media_button_holder );
		// With a weight sum of 1, each button below gets a weight of 1/n, so n buttons share the
		// row equally.
		buttonHolder.setWeightSum( 1f );
		contentHolder = content.findViewById( R.id.social_media_content_holder );
		navHolder = content.findViewById( R.id.social_media_nav_holder );
		navHolder.setBackgroundColor( appData.getColor( 8 ) );

		loadingBar = content.findViewById( R.id.social_media_loading );

		// Set button images.
		backButton = content.findViewById( R.id.social_media_back );
		backButton.setOnClickListener( this );
		backButton.setContentDescription( appData.getString( Logger.BUTTON_BACK ) );
		com.squareup.picasso.Picasso
				.get()
				.load( Config.imageBaseUrl + "bi_71.png" )
				.into( backButton );

		forwardButton = content.findViewById( R.id.social_media_forward );
		forwardButton.setOnClickListener( this );
		forwardButton.setContentDescription( appData.getString( Logger.BUTTON_FORWARD ) );
		com.squareup.picasso.Picasso
				.get()
				.load( Config.imageBaseUrl + "bi_72.png" )
				.into( forwardButton );

		refreshButton = content.findViewById( R.id.social_media_refresh );
		refreshButton.setOnClickListener( this );
		refreshButton.setContentDescription( appData.getString( Logger.BUTTON_REFRESH ) );
		com.squareup.picasso.Picasso
				.get()
				.load( Config.imageBaseUrl + "bi_73.png" )
				.into( refreshButton );

		composeButton = content.findViewById( R.id.social_media_compose_tweet );
		composeButton.setOnClickListener( this );
		composeButton.setContentDescription( appData.getString( Logger.BUTTON_COMPOSE ) );
		com.squareup.picasso.Picasso
				.get()
				.load( Config.imageBaseUrl + "bi_74.png" )
				.into( composeButton );

		// See which sections are valid.
		shareText = appData.getTabString( 135, tabType, 160 );
		// These values become URL or page parts: 161 is a screen name, and 162 to 165 are page ids
		// or, for 164, possibly a full link.
		twitterScreenName = appData.getTabString( 135, tabType, 161 );
		facebookId = appData.getTabString( 135, tabType, 162 );
		instagramId = appData.getTabString( 135, tabType, 163 );
		linkedinId = appData.getTabString( 135, tabType, 164 );
		googlePlusId = appData.getTabString( 135, tabType, 165 );
		// hasTwitter decides whether the timeline shows the compose button and whether its rows
		// can be clicked.
		hasTwitter = AppUtils.isAppInstalled( getActivity(), "com.twitter.android" );
		hasFacebook = AppUtils.isAppInstalled( getActivity(), "com.facebook.katana" );

		sectionNames = new SparseArray<>(  );

		if( !TextUtils.isEmpty( shareText ) )
		{
			// Keys are appended in rising order, 160 up to 165, so keyAt walks them in that order.
			// The first button is the lowest configured id. For example, if only 162 and 164 are
			// set, Facebook loads first.
			sectionNames.append( 160, shareText );
		}

		if( !TextUtils.isEmpty( twitterScreenName ) )
		{
			sectionNames.append( 161, twitterScreenName );
		}

		if( !TextUtils.isEmpty( facebookId ) )
		{
			sectionNames.append( 162, facebookId );
		}

		if( !TextUtils.isEmpty( instagramId ) )
		{
			sectionNames.append( 163, instagramId );
		}

		if( !TextUtils.isEmpty( linkedinId ) )
		{
			sectionNames.append( 164, linkedinId );
		}

		if( !TextUtils.isEmpty( googlePlusId ) )
		{
			sectionNames.append( 165, googlePlusId );
		}

		int buttonHeight = AppUtils.dpToPx( 65, getActivity() );
		// For example, 4 sections give each button a weight of 0.25. With no sections the float
		// division gives Infinity, but then the loop adds no buttons.
		float weight = 1f / sectionNames.size();
		int padding = AppUtils.dpToPx( 20, getActivity() );

		for (int count = 0; count < sectionNames.size(); count++)
		{
			// Create social media section buttons at the top of the screen.
			int sectionId = sectionNames.keyAt( count );
			button = new ImageButton( getActivity() );
			// This grey lasts only until onClick(firstButton) below, which calls resetButtonColors
			// and turns every button black before colouring the chosen one.
			button.setBackgroundColor( 0xffdddddd );

			// Pick the button image based on item type.
			com.squareup.picasso.Picasso
					.get()
					.load( Config.imageBaseUrl + getSectionIcon(sectionId ) )
					.into( (ImageView) button );

			// onClick reads this tag back to choose which section to load.
			button.setTag( sectionId );
			button.setContentDescription( getSectionTitle( sectionId ) );
			button.setOnClickListener( this );
			button.setPadding( padding, padding, padding, padding );
			button.setScaleType( ImageView.ScaleType.FIT_CENTER );
			button.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight, weight ) );
			buttonHolder.addView( button );

			if( count == 0 )
			{
				firstButton = button;
			}
		}

		// Load the first section.
		onClick( firstButton );

		// Make a shadow below nav buttons.
		View view = new View(getActivity());
		// The shadow is a sixth of the 20 dp padding, using integer division. For example, 60 px
		// of padding gives a 10 px shadow.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, padding / 6);
		view.setLayoutParams( params );
		view.setBackgroundResource( au.supplynation.connect24.R.drawable.below_shadow );
		// The rule is added to the same params object already set on the view, so it still applies
		// when the view is laid out under the nav holder.
		params.addRule( RelativeLayout.BELOW, R.id.social_media_nav_holder );
		content.addView( view );

		return content;
	}

	/**
	 * Returns the file name of the section icon.
	 * @param item a section id.
	 * @return the file name of the section icon.
	 */
	private String getSectionIcon( int item )
	{
		switch( item )
		{
			case 160:
				return "bi_70.png";

			case 161:
				return "bi_3.png";

			case 162:
				return "bi_1.png";

			case 163:
				return "bi_68.png";

			case 164:
				return "bi_2.png";

			case 165:
				return "bi_69.png";

			default:
				return "bi_45.png";
		}
	}

	/**
	 * Gets the title of the given social media section.
	 * @param item id of the social media section
	 * @return the title of the social media section.
	 */
	private String getSectionTitle( int item )
	{
		AppConfig appData = AppConfig.getInstance( requireContext() );

		switch( item )
		{
			case 160:
				return appData.getString( Logger.SECTION_TIMELINE );

			case 161:
				return appData.getString( 46 );

			case 162:
				return appData.getString( 47 );

			case 163:
				return appData.getString( Logger.SECTION_INSTAGRAM );

			case 164:
				return appData.getString( 48 );

			case 165:
				return appData.getString( Logger.SECTION_GOOGLE_PLUS );

			default:
				return appData.getString( Logger.SECTION_DEFAULT );
		}
	}

	@Override
	public void onClick( View v )
	{
		// firstButton is null when no section is configured, so onCreateView's call ends here.
		if( v == null )
		{
			return;
		}

		// The four nav buttons are checked first. Any other view is treated as a section button
		// and must carry the Integer tag set in onCreateView.
		if( v.equals( backButton ) )
		{
			if( webView != null )
			{
				webView.goBack();
			}
		}
		else if( v.equals( forwardButton ) )
		{
			if( webView != null )
			{
				webView.goForward();
			}
		}
		else if( v.equals( refreshButton ) )
		{
			if( webView != null )
			{
				// Reloads the current page from inside the page through JavaScript.
				webView.loadUrl( "javascript:window.location.reload( true )" );
			}
			else
			{
				// A null webView means the timeline is shown, so refresh runs the timeline load
				// again.
				loadTimeline();
			}
		}
		else if( v.equals( composeButton ) )
		{
			shareToTwitter();
		}
		else
		{
			// A category button has been clicked.
			resetButtonColors();
			// Colour 8 marks the selected section, and resetButtonColors has just turned all the
			// others black.
			v.setBackgroundColor( AppConfig.getInstance( getActivity() ).getColor( 8 ) );

			// The cast unboxes the tag, so a view that reaches this branch with no tag would throw
			// here.
			switch( (Integer) v.getTag() )
			{
				case 160:
					loadTimeline();
					break;

				case 161:
					loadTwitterPage();
					break;

				case 162:
					loadFacebookPage();
					break;

				case 163:
					loadInstagramPage();
					break;

				case 164:
					loadLinkedinPage();
					break;

				case 165:
					loadGooglePlusPage();
					break;

				default:
					break;
			}
		}
	}

	private void loadTwitterPage()
	{
		// Each section load drops whatever the content area held and builds a new WebView, so back
		// and forward history covers only the section now shown.
		contentHolder.removeAllViews();
		setNavVisible( true );
		composeButton.setVisibility( View.GONE );

		webView = new WebView(getActivity());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webView.setLayoutParams( params );
		webView.getSettings().setJavaScriptEnabled( true );
		contentHolder.addView( webView );
		webView.setWebViewClient( new TwitterWebClient( this ) );
		webView.loadUrl( "http://mobile.twitter.com/" + twitterScreenName );
	}

	private void loadTimeline()
	{
		contentHolder.removeAllViews();
		// Clearing webView makes back and forward do nothing and sends refresh to loadTimeline.
		webView = null;
		setNavVisible( false );

		if( hasTwitter )
		{
			composeButton.setVisibility( View.VISIBLE );
		}
		else
		{
			composeButton.setVisibility( View.GONE );
		}

		ListView list = new ListView(getActivity());
		list.setLayoutParams( new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		list.setDivider( getResources().getDrawable( R.drawable.list_seperator_inset_short ) );
		list.setDividerHeight( AppUtils.dpToPx( 4, getActivity() ) );
		contentHolder.addView( list );

		// The bar is shown before the asynchronous loader starts. The loader gets this fragment
		// and the timeline value shareText.
		loadingBar.setVisibility( View.VISIBLE );
		new TimelineLoader( this, getActivity(), shareText ).execute();

		if( hasTwitter )
		{
			// Rows can only be tapped when the Twitter app is installed.
			list.setOnItemClickListener( new TimelineItemClickListener( this ) );
		}
	}

	final void openTweet()
	{
		try
		{
			String id = tweetJson.getString( "id_str" );
			String screenName = tweetJson.getJSONObject( "user" ).getString( "screen_name" );
			DialogHelper.openUrl( getActivity(), "https://twitter.com/" + screenName + "/status/" + id );
		}
		catch( JSONException ignored )
		{
		}
	}

	public void loadFacebookPage()
	{
		contentHolder.removeAllViews();
		setNavVisible( true );
		composeButton.setVisibility( View.GONE );

		webView = new WebView(getActivity());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webView.setLayoutParams( params );
		webView.getSettings().setJavaScriptEnabled( true );
		contentHolder.addView( webView );
		webView.setWebViewClient( new FacebookWebClient( this ) );
		webView.loadUrl( "https://m.facebook.com/" + facebookId );
	}

	public void loadGooglePlusPage()
	{
		contentHolder.removeAllViews();
		setNavVisible( true );
		composeButton.setVisibility( View.GONE );

		webView = new WebView(getActivity());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webView.setLayoutParams( params );
		webView.getSettings().setJavaScriptEnabled( true );
		contentHolder.addView( webView );
		webView.setWebViewClient( new GooglePlusWebClient( this ) );
		webView.loadUrl( "https://plus.google.com/app/basic/" + googlePlusId );
	}

	public void loadInstagramPage()
	{
		contentHolder.removeAllViews();
		setNavVisible( true );
		composeButton.setVisibility( View.GONE );

		webView = new WebView(getActivity());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webView.setLayoutParams( params );
		webView.getSettings().setJavaScriptEnabled( true );
		contentHolder.addView( webView );
		webView.setWebViewClient( new InstagramWebClient( this ) );
		webView.loadUrl( "http://www.instagram.com/" + instagramId );
	}

	public void loadLinkedinPage()
	{
		String url;
		contentHolder.removeAllViews();
		setNavVisible( true );
		composeButton.setVisibility( View.GONE );

		webView = new WebView(getActivity());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webView.setLayoutParams( params );
		webView.getSettings().setJavaScriptEnabled( true );
		contentHolder.addView( webView );
		webView.setWebViewClient( new LinkedinWebClient( this ) );

		if( linkedinId.startsWith( "http" ) )
		{
			url = linkedinId;
		}
		else if( linkedinId.startsWith( "ln." ) ||
				linkedinId.startsWith( "www." ) ||
				linkedinId.startsWith( "au." ) )
		{
			url = "https://" + linkedinId;
		}
		else if( linkedinId.contains( "id=" ) )
		{
			url = linkedinId.substring( linkedinId.indexOf( "id=" ) + 3 );

			if( url.contains( "&" ) )
			{
				url = url.substring( 0, url.indexOf( "&" ) );
			}

			url = "https://www.linkedin.com/profile/view?id=" + url;
		}
		else
		{
			url = "https://www.linkedin.com/in/" + linkedinId;
		}

		webView.loadUrl( url );
	}

	private void resetButtonColors()
	{
		// Walks every child of the holder, which in the shown code is only the section buttons.
		for( int dex = 0; dex < buttonHolder.getChildCount(); dex++ )
		{
			buttonHolder.getChildAt( dex ).setBackgroundColor( 0xff000000 );
		}
	}

	private void setNavVisible( boolean visible )
	{
		// Back and forward are shown only for web sections, where webView is set.
		if( visible )
		{
			backButton.setVisibility( View.VISIBLE );
			forwardButton.setVisibility( View.VISIBLE );
		}
		else
		{
			backButton.setVisibility( View.GONE );
			forwardButton.setVisibility( View.GONE );
		}
	}

	public void shareToTwitter()
	{
		// Sends the timeline value as plain text.
		Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
		tweetIntent.putExtra( android.content.Intent.EXTRA_TEXT, shareText );
		tweetIntent.setType( "text/plain" );

		boolean found = false;
		PackageManager packageManager = getActivity().getPackageManager();
		// Lists the activities that accept this plain-text send. The first one whose package
		// starts with the Twitter app's name is set as the explicit target, so the intent goes
		// straight to it with no chooser.
		List<ResolveInfo> list = packageManager.queryIntentActivities( tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for( ResolveInfo resolveInfo : list )
		{
			if( resolveInfo.activityInfo.packageName.startsWith( "com.twitter.android" ) )
			{
				tweetIntent.setClassName( resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name );
				found = true;
				break;
			}
		}

		if( found )
		{
			startActivity( tweetIntent );
		}
		else
		{
			AppConfig appData = AppConfig.getInstance( requireContext() );
			// When no Twitter activity matches, only a long toast is shown and nothing is sent.
			Toast.makeText( getActivity(), appData.getString( Logger.NO_TWITTER_APP_MESSAGE ), Toast.LENGTH_LONG ).show();
		}
	}

	public void setTabType( int tabType )
	{
		// Takes effect only if called before onCreateView, where the section values are read.
		this.tabType = tabType;
	}
}
