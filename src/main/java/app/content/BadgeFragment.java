package app.content;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import app.host.ContentHost;
import app.model.ContentItem;
import app.data.Displayable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import au.supplynation.connect24.R;

/**
 * Badge page with a name header, four configurable text lines and a QR code image cached on disk.
 */
public class BadgeFragment extends androidx.fragment.app.Fragment
		implements Displayable
{
	private int badgeId;
	int badgeStyle;
	View badgeView;
	ContentItem badgeData;
	boolean qrRefreshPending = false;

	/**
	 * Turns the given int into a BadgeSize, if it exists. If it doesn't then return SMALL.
	 *
	 * @param size an int of number to map to BadgeSize.
	 * @return a BadgeSize based on the given number.
	 */
	private BadgeSize toBadgeSize( int size )
	{
		// Maps by enum ordinal, so 0 is the first declared constant. Any value at or past the
		// number of constants falls back to SMALL.
		if( size < BadgeSize.values().length )
		{
			return BadgeSize.values()[size];
		}
		else
		{
			return BadgeSize.SMALL;
		}
	}

	/**
	 * Applies text settings to one TextView.
	 *
	 * @param view      a TextView that is being written to.
	 * @param text      the text that is going into the TextView.
	 * @param badgeSize a BadgeSize that sets the text to be small, medium or large.
	 * @param color     an int that change the color of the text.
	 */
	private void applyBadgeText( TextView view, String text, BadgeSize badgeSize, int color )
	{
		view.setText( text );
		view.setTextColor( color );

		// Each size picks its entry in Logger.TEXT_SIZES by getIndex(); any other constant uses
		// entry 0.
		switch( badgeSize )
		{
			case SMALL:
			case MEDIUM:
			case LARGE:
				view.setTextSize( TypedValue.COMPLEX_UNIT_SP, Logger.TEXT_SIZES[badgeSize.getIndex()] );
				break;

			default:
				view.setTextSize( TypedValue.COMPLEX_UNIT_SP, Logger.TEXT_SIZES[0] );
		}
	}

	/**
	 * Does nothing unless the host implements ContentHost.
	 */
	public void attachBadgeView()
	{
		if( getActivity() == null )
		{
			return;
		}

		if( getActivity() instanceof ContentHost )
		{
			((ContentHost)getActivity()).addBadgeView( (ViewGroup) badgeView );
		}
	}

	public void detachBadgeView()
	{
		if( getActivity() == null )
		{
			return;
		}

		if( getActivity() instanceof ContentHost )
		{
			((ContentHost)getActivity()).removeBadgeView( (ViewGroup) badgeView );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		String[] textValues = new String[4];
		String[] textColors = new String[4];
		int[] textBold = new int[4];
		badgeView = inflater.inflate( R.layout.badge_fragment, null, false );
		detachBadgeView();

		// The item is keyed by badgeStyle (through getPosition) and item type 261, so
		// setBadgeStyle must be called before the view is built.
		badgeData = new ContentItem( getPosition(), getItemType() );
		AppConfig appData = AppConfig.getInstance( requireContext() );

		String name = appData.getItemText( badgeData, 1 );
		int textColor = appData.getColor( 9 );

		TextView textView = badgeView.findViewById( R.id.badge_page_name );
		textView.setText( name );
		textView.setTextColor( textColor );

		// Paint the details bar and pad it below the status bar.
		View details = badgeView.findViewById( R.id.badge_page_details );
		details.setBackgroundColor( appData.getColor( 8 ) );


		if( AppUtils.needsTopInset() )
		{
			int padding = AppUtils.dpToPx( 10, getActivity() );
			details.setPadding(padding, padding + AppUtils.getStatusBarHeight( getActivity() ), padding, padding);
		}

		// Item text keys 10-13 hold the texts, 20-23 their colours and 30-33 their sizes.
		for (int count = 0; count < 4; count++)
		{
			textValues[count] = appData.getItemText( badgeData, count + 10);
			textColors[count] = appData.getItemText( badgeData, count + 20);

			// A colour without a leading "#" gets one, and every colour is checked. An unparseable
			// one becomes black: "zz" and "#zz" become "#000000", while "ff0000" becomes "#ff0000".
			if( !textColors[count].startsWith( "#" ) )
			{
				textColors[count] = "#" + textColors[count];
			}

			try
			{
				Color.parseColor( textColors[count] );
			}
			catch( IllegalArgumentException exception )
			{
				textColors[count] = "#000000";
			}

			try
			{
				// A missing or non-numeric size becomes 0.
				textBold[count] = Integer.parseInt( appData.getItemText( badgeData, count + 30 ) );
			}
			catch( NumberFormatException exception )
			{
				textBold[count] = 0;
			}
		}

		TextView lineView1 = badgeView.findViewById( R.id.badge_text_view_1 );
		TextView lineView2 = badgeView.findViewById( R.id.badge_text_view_2 );
		TextView lineView3 = badgeView.findViewById( R.id.badge_text_view_3 );
		TextView lineView4 = badgeView.findViewById( R.id.badge_text_view_4 );
		View relativeLayout = badgeView.findViewById( R.id.badge_relative_layout );
		relativeLayout.setBackgroundColor( appData.getColor( 30 ) );
		lineView1.setBackgroundColor( appData.getColor( 8 ) );

		try
		{
			applyBadgeText( lineView1, appData.getValue( textValues[0] ), toBadgeSize( textBold[0] ), Color.parseColor( textColors[0] ) );
			applyBadgeText( lineView2, appData.getValue( textValues[1] ), toBadgeSize( textBold[1] ), Color.parseColor( textColors[1] ) );
			applyBadgeText( lineView3, appData.getValue( textValues[2] ), toBadgeSize( textBold[2] ), Color.parseColor( textColors[2] ) );
			applyBadgeText( lineView4, appData.getValue( textValues[3] ), toBadgeSize( textBold[3] ), Color.parseColor( textColors[3] ) );
		}
		catch (NumberFormatException exception)
		{
			exception.printStackTrace();
		}

		String filename;

		// The badge reference names the QR cache file. Without one, "sb~" plus the internal
		// reference is used.
		if( !TextUtils.isEmpty( appData.getValue( "badgeReference" ) ) )
		{
			filename = appData.getValue( "badgeReference" );
		}
		else
		{
			filename = "sb~" + appData.getValue( "internalReference" );
		}

		// The hash is appended straight onto the cache path with no separator, so path "/c" and
		// hash 987 give "/c987". The same reference always maps to the same file.
		File file = new File(AppUtils.getCacheDir(requireContext() ).getPath() + filename.hashCode());
		Logger.log( AppUtils.getCacheDir( requireContext() ).getPath() + filename.hashCode() );

		// With no cached file, or when a refresh was requested, the QR image is handled after
		// layout. Otherwise the cached file is shown and the view attached at once.
		if( !file.exists() || qrRefreshPending )
		{
			ViewTreeObserver observer = badgeView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener( new BadgeQrListener( this ) );
		}
		else
		{
			ImageView qr = badgeView.findViewById( R.id.badge_qr_code );
			com.squareup.picasso.Picasso.get().load( file ).into( qr );
			attachBadgeView();
		}

		return badgeView;
	}

	public void setBadgeStyle( int badgeStyle )
	{
		this.badgeStyle = badgeStyle;
	}

	public void setBadgeId( int badgeId )
	{
		this.badgeId = badgeId;
	}

	@Override
	public int getItemType()
	{
		return 261;
	}

	@Override
	public int getPosition()
	{
		return badgeStyle;
	}
}
