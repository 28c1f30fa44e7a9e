/*
 * Shows a grid of media items fetched for the current session, with a tappable fallback panel when
 * loading fails. onCreateView inflates and themes the header, then calls loadMedia, which raises
 * the host overlay and starts a GalleryLoadTask holding this fragment. onMediaLoaded takes the
 * result and either stores the media array and fills the grid through GalleryAdapter and
 * GalleryItemClickListener, or builds the no-data panel through showNoDataMessage. The adapter and
 * listeners are all given this fragment, and media is assigned before any of them is attached.
 */
package app.content;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.host.ContentHost;
import app.data.Displayable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

public class GalleryFragment extends androidx.fragment.app.Fragment implements Displayable
{

	/**
	 * A missing or non-int "response" key, a missing "media" array and any code other than 200 all
	 * land in the catch, which logs and shows the no-data panel; a null result reaches it too, as
	 * a NullPointerException.
	 */
	final void onMediaLoaded( JSONObject result )
	{
		try
		{
			if ( result.getInt("response") == 200 )
			{
				media = result.getJSONArray( "media") ;
				// The layout animation is set before the adapter, so the first rows laid out for
				// the new data are the ones animated in.
				mediaGrid.setLayoutAnimation( AnimationUtils.loadLayoutAnimation( getActivity() , au.supplynation.connect24.R.anim.table_layout )) ;
				mediaGrid.setAdapter( new GalleryAdapter( this )) ;
				mediaGrid.setOnItemClickListener( new GalleryItemClickListener( this )) ;
			}
			else
				throw new Exception( "Invalid Response" )  ;	
		}
		catch( Exception e )
		{
			Logger.error( e.getMessage()) ;
			showNoDataMessage() ;	
		}
	}
	
	/**
	 * Shows or hides the host overlay over this page. It does nothing when getActivity() is null or is not
	 * a ContentHost.
	 */
	final void setLoading( boolean loading )
	{
		if ( getActivity() == null ) return ;
		if ( getActivity() instanceof ContentHost )
		{
			if ( loading )
			{ ((ContentHost)getActivity()).showOverlay((ViewGroup)pageView) ; }
			else
			{ ((ContentHost)getActivity()).hideOverlay((ViewGroup)pageView) ; }
		}
  	}
		
	/**
	 * Swaps the icon to the alternate no-data image, then 300 ms later runs a LicenceRunnable with
	 * this fragment and the icon on the calling thread's looper.
	 */
	final void fadeInNoData( ImageView icon )
	{
		icon.setImageResource( au.supplynation.connect24.R.drawable.no_dataw ) ;
		new Handler().postDelayed( new LicenceRunnable( this , icon ), 300 ) ;
	}

	
	/**
	 * Builds the panel in code: a 100 dp icon centred below the page header, with the configured
	 * message under it. Tapping the icon starts a retry. It returns early when getActivity() is null,
	 * because every view here uses it as the context.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) protected void  showNoDataMessage()
	{
		// The size is in dp here and becomes pixels only after the conversion below, once the
		// activity is known to be non-null.
		int size = 100 ;
		if ( getActivity() == null ) return ;
		
		RelativeLayout container = new RelativeLayout( getActivity() ) ;
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.MATCH_PARENT ,
						RelativeLayout.LayoutParams.MATCH_PARENT ) ;
		// The BELOW rule only places the panel under the header when the grid's parent is a
		// RelativeLayout that also holds page_details.
		containerParams.addRule( RelativeLayout.BELOW , au.supplynation.connect24.R.id.page_details ) ;
		container.setLayoutParams( containerParams ) ;
		
		size = AppUtils.dp( size , getActivity() ) ;
		
		ImageView icon = new ImageView( getActivity() ) ;
		// The icon needs an id so the message can be positioned BELOW it.
		icon.setId( View.generateViewId() ) ;
		icon.setImageResource(  au.supplynation.connect24.R.drawable.no_data ) ;
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams( size , size ) ;
		iconParams.addRule( RelativeLayout.CENTER_IN_PARENT ) ;
		icon.setLayoutParams( iconParams) ;
		container.addView( icon ) ;
		icon.setOnClickListener( new GalleryRetryClickListener( this , icon) ) ;

		
		TextView message = new TextView( getActivity() ) ;
		message.setText( AppConfig.getInstance( getActivity() ).getString( 6 )) ;
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT , 
					RelativeLayout.LayoutParams.WRAP_CONTENT) ;
		messageParams.addRule( RelativeLayout.BELOW , icon.getId() ) ;
		messageParams.addRule( RelativeLayout.CENTER_HORIZONTAL ) ;
		message.setLayoutParams( messageParams) ;
		message.setTextSize( 15 ) ;
		message.setTextColor( 0xffd2d2d2 ) ;

		container.addView( message ) ;
		container.startAnimation( AnimationUtils.loadAnimation( getActivity() , au.supplynation.connect24.R.anim.rail )) ;
		// If the grid has no parent, or its parent rejects the view, the same configured message
		// is shown as a long Toast instead of the panel.
		try
		{ ((ViewGroup)mediaGrid.getParent()).addView( container ) ; }
		catch( Exception e  )
		{ Toast.makeText( getActivity() , AppConfig.getInstance( getActivity() ).getString( 6 ) , Toast.LENGTH_LONG ).show(); }			
	}
	
	
	/**
	 * Each call raises the overlay and starts a new task that posts the session JSON to the media
	 * URL; nothing here checks for a load already in progress.
	 */
	void loadMedia()
	{
		setLoading( true ) ;
		GalleryLoadTask task = new GalleryLoadTask( this , Config.getMediaUrl( )) ;
		task.execute( AppConfig.getSessionJson(getActivity()) ) ;
		
	}
	
	
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container ,  Bundle savedInstanceState )
	{
		AppConfig settings = AppConfig.getInstance( getActivity() ) ;
				
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied from XML.
		this.pageView = inflater.inflate( au.supplynation.connect24.R.layout.gallery_fragment , null , false ) ;
		this.progressBar = (ProgressBar)pageView.findViewById( au.supplynation.connect24.R.id.page_loading ) ;
		this.mediaGrid = (GridView)pageView.findViewById( au.supplynation.connect24.R.id.gallery_grid ) ;
		// Locale.ENGLISH keeps the title's number formatting the same whatever the device locale
		// is.
		this.pageTitle = String.format( Locale.ENGLISH, Config.pageTitleFormat , AppConfig.getInstance( getActivity() ).projectId ) ;
					
		int applyColor = settings.getThemeColor( 9 ) ;
		TextView r = (TextView)pageView.findViewById( au.supplynation.connect24.R.id.page_name ) ;
		r.setText( settings.getLabel( this , 1 )) ; 
		r.setTextColor( applyColor ) ;
			
		View relativeLayout = pageView.findViewById( au.supplynation.connect24.R.id.page_details ) ;
		relativeLayout.setBackgroundColor( settings.getThemeColor( 8 ) ) ;
		
		// When the status bar overlaps the page, the header gets 10 dp on every side plus the bar
		// height on top; if 10 dp is 30 px and the bar is 72 px, the top padding is 102 px.
		if ( AppUtils.needsStatusInset() ) 
		{
			int padding = AppUtils.dp(10 , getActivity() ) ;
			int statusHeight = AppUtils.getStatusBarHeight( getActivity() ) ;
			relativeLayout.setPadding( padding, statusHeight + padding, padding, padding ) ;
		}
		
		loadMedia() ;		
 		
		return( pageView ) ;

	}

	private ProgressBar progressBar ;
	private GridView mediaGrid ;
	private View pageView ;
	private int pageId ;
	/**
	 * Holds the last successful "media" array; it stays null until a 200 response arrives.
	 */
	JSONArray media;
	String pageTitle ;

	@Override public int getPageType() { return( 221 ) ; }
	@Override public int getPageCount() {return 1 ;}
	public void setPageId( int id ) {
		this.pageId = id ;
	}
	int retryCount = 0 ;

}
