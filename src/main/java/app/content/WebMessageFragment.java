package app.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

import app.host.ContentHost;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import au.supplynation.connect24.R;

public class WebMessageFragment extends androidx.fragment.app.Fragment
{
	WebView webView;
	final Handler handler = new Handler();
	private String action;
	ProgressBar loadingBar;
	boolean pageLoaded = true;
	private TextView titleView;
	private TextView subtitleView;
	private int depth = 0;

	/** Topic ID, set by the caller or updated by the page's details message.*/
	private String topicId = null;

	/** Builds the URL of the web page, inserting the app ID.
	 * @return the URL of the web page with the app ID inserted in the correct place.*/
	final String buildPageUrl()
	{
		// Arguments fill the format in the order action, topicId, app id. Locale.ENGLISH keeps
		// number formatting fixed across device locales, and a null topicId is written as "null".
		return String
				.format(  Locale.ENGLISH,
				          Config.getActionPageUrlFormat(),
				          action,
				          topicId,
				          AppConfig.getAppId( getActivity() ) );
	}

	/** Handles a message from the HTML page.
	 * @param data details of the message sent as JSON text.*/
	final void handleMessage( String data )
	{
		// Any malformed JSON, missing key or unknown type is dropped silently.
		try
		{
			JSONObject json = new JSONObject( data );
			// Lowercased so the type match ignores case; "ViewImage" matches "viewimage".
			String type = json.getString( "type" ).toLowerCase( Locale.ROOT );

			if( type.equals( "viewimage" ) )
			{
				String url = json.getString( "url" );
				((ContentHost)getActivity()).showImage( url );
			}
			else if( type.equals( "details" ) )
			{
				if( json.has( "topicId" ) )
				{
					// Later calls to buildPageUrl use this topic.
					topicId = json.getString( "topicId" );
				}

				String name = json.getString( "name" );
				titleView.setText( name );
				// Only the subtitle is URL-decoded as UTF-8; the name is shown as sent.
				String subTitle = URLDecoder.decode( json.getString( "subtitle" ), "UTF-8" );
				subtitleView.setText( subTitle );
			}
			else if( type.equals( "actionpage" ) )
			{
				// Open a new action page for the topic.
				WebMessageFragment fragment = new WebMessageFragment();
				// A message without topicId opens the page with topic "0".
				String topicId = json.has( "topicId" ) ? json.getString( "topicId" ) : "0";
				String action = json.getString( "action" );
				fragment.setTopicAndAction( topicId, action );
				// Child pages sit one level deeper and are pushed at this fragment's depth.
				fragment.setDepth( depth + 1 );
				((ContentHost)getActivity()).pushFragment( fragment, depth, true );
			}
			else if( type.equals( "profilegeneric" ) )
			{
				String userId = json.getString( "profileId" );
				((ContentHost)getActivity()).openProfile( getActivity(), userId, depth );
			}
			else if( type.equals( "conversation" ) )
			{
				MessagingFragment messagingFragment = new MessagingFragment();
				messagingFragment.setOwnerId( json.getString( "data" ) );
				messagingFragment.setTabIndex( depth + 1 );
				((ContentHost)getActivity()).pushFragment( messagingFragment, depth, true );
			}
		}
		catch (Exception unhandled)
		{
		}
	}

	/** Set the ID of a topic to chat about.
	 *
	 * @param topicId String ID of the topic.
	 * @param action String, the action to perform.
	 */
	public void setTopicAndAction( final String topicId, final String action )
	{
		this.topicId = topicId;
		this.action = action;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		AppConfig appData = AppConfig.getInstance( getActivity() );
		View fragmentView = inflater.inflate( R.layout.messagingv2, null, false );
		fragmentView.setBackgroundColor( 0xffffffff );
		loadingBar = fragmentView.findViewById( R.id.web_loading );
		titleView = fragmentView.findViewById( R.id.web_title );
		subtitleView = fragmentView.findViewById( R.id.web_subtitle );
		subtitleView.setVisibility( View.VISIBLE );
		View details = fragmentView.findViewById( R.id.web_details );
		details.setBackgroundColor( appData.getColor( 8 ) );

		if( AppUtils.needsTopInset() )
		{
			int padding = AppUtils.dpToPx( 10, getActivity() );
			details.setPadding(padding, padding + AppUtils.getStatusBarHeight( getActivity() ), padding, padding);
		}

		titleView.setTextColor( appData.getColor( 9 ) );
		subtitleView.setTextColor( appData.getColor( 9 ) );

		webView = fragmentView.findViewById( R.id.web_webview );
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setUserAgentString( AppUtils.getUserAgent( webView ) );
		webView.setWebViewClient( new WebMessageClient( this ) );

		// Page loading starts 300 ms later through the handler.
		handler.postDelayed( new PageLoadRunnable( this ), 300 );
		View settings = fragmentView.findViewById( R.id.web_settings );
		settings.setVisibility( View.GONE );

		return fragmentView;
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// Blanks the page before the superclass call. Failures are ignored so super.onDestroy()
			// always runs.
			webView.loadUrl( "about:blank" );
		}
		catch( Exception ignored )
		{
		}

		super.onDestroy();
	}

	public void setDepth( int depth )
	{
		this.depth = depth;
	}
}
