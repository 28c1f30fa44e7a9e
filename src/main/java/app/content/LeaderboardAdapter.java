/*
 * Renders each leaderboard entry as a row with name, grouped points plus a configured label,
 * achievements as count over total, a Picasso-loaded profile picture and an ordinal position. Rows
 * are styled by rank, with positions 1 to 3 getting badge backgrounds, by whether the entry's
 * publicId matches the stored publicId setting, and by whether the entry holds exactly the total
 * number of achievements. The entry list is kept as passed in and indexed directly, so every index
 * must be below its size.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.supplynation.connect24.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;

class LeaderboardAdapter extends BaseAdapter
{

	final LeaderboardFragment owner ;
	DecimalFormat numberFormat ;
	AppConfig settings ;
	private Context context ;
	private ArrayList<LeaderboardEntry> entries ;
	private int achievementTotal ;
	
	
	/**
	 * achievementTotal is both the figure shown after the slash and the count that marks an entry
	 * as holding every achievement.
	 */
	public LeaderboardAdapter( LeaderboardFragment owner , Context context , ArrayList<LeaderboardEntry> entries , int achievementTotal )
	{
		super() ;
		this.owner = owner ;
		this.context = context ;
		this.entries = entries ;
		this.achievementTotal = achievementTotal;
		settings = AppConfig.getInstance( context ) ;
		// The pattern groups digits in threes, so 1234567 points is shown as 1,234,567 where the
		// default locale uses a comma separator.
		numberFormat = new java.text.DecimalFormat("#,###,###,###");
	}

	
	@Override
	public View getView( int index , View convertView , ViewGroup parent )
	{

		// A recycled row is reused as is; every colour, background and image below is set on both
		// branches, so nothing carries over from the row's previous entry.
		View view = convertView ;
		if ( view == null )
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate( R.layout.leaderboard_cell , null, false ) ;
		}
        
		TextView nameText = (TextView)view.findViewById( R.id.leaderboard_user_name ) ;
		TextView pointsText = (TextView)view.findViewById( R.id.leaderboard_user_points ) ;
		final ImageView profilePicture = (ImageView)view.findViewById( R.id.leaderboard_profile_picture ) ;
		final TextView userPosition = (TextView)view.findViewById( R.id.leaderboard_user_position ) ;
		final TextView achievementCountText = (TextView)view.findViewById( R.id.leaderboard_achievement_count_text ) ;
		ImageView achievementIcon = (ImageView)view.findViewById(R.id.leaderboard_achievement_icon);
		View userPositionBackground = (View) view.findViewById( R.id.leaderboard_user_position_background ) ;

		// Resetting to the blank thumbnail first keeps a recycled row from showing its previous
		// picture while Picasso loads the new one.
		profilePicture.setImageResource( R.drawable.blank_thumbnail ) ;
		
		nameText.setText(entries.get( index ).displayName ) ;
		// Positions 1 to 3 get their own badge background and white text.
		// Every other position, including 0 or negative, gets a plain white background and black
		// text.
		switch (entries.get( index ).position){

			case 1:{
                userPositionBackground.setBackgroundDrawable ( context.getResources().getDrawable(R.drawable.leaderboard_position_1));
                userPosition.setTextColor(Color.WHITE);
				break;
			}
			case 2:{
                userPositionBackground.setBackgroundDrawable ( context.getResources().getDrawable(R.drawable.leaderboard_position_2));
                userPosition.setTextColor(Color.WHITE);
				break;
			}
			case 3:{
                userPositionBackground.setBackgroundDrawable ( context.getResources().getDrawable(R.drawable.leaderboard_position_3));
                userPosition.setTextColor(Color.WHITE);
				break;
			}

			default:{
                userPositionBackground.setBackgroundColor ( Color.parseColor("#FFFFFFFF"));
                userPosition.setTextColor(Color.parseColor("#000000"));
				break;
			}
		}


		// The signed-in user's row gets theme colour 11 on name and points; the entry's publicId
		// is dereferenced, so it must not be null.
		if(entries.get( index ).publicId.equals(settings.getSetting("publicId"))){
			nameText.setTextColor(settings.getThemeColor(11));
			pointsText.setTextColor(settings.getThemeColor(11));
		}else{
            nameText.setTextColor(Color.parseColor("#000000"));
            pointsText.setTextColor(Color.parseColor("#000000"));
        }

		// Only an exact match gets the first-place colour, so with a total of 0 every entry with 0
		// achievements is highlighted; the owner fragment must still be attached for getActivity()
		// to be non-null.
		if(entries.get( index ).achievementCount == achievementTotal ) {
			achievementIcon.setColorFilter( owner.getActivity().getResources().getColor( R.color.leaderboardFirstPlace ) ) ;
			achievementCountText.setTextColor( owner.getActivity().getResources().getColor( R.color.leaderboardFirstPlace ) ) ;
		}
		else {
			achievementIcon.setColorFilter( Color.parseColor( "#000000" ) ) ;
			achievementCountText.setTextColor( Color.parseColor( "#000000" ) ) ;
		}

		// With 1500 points this shows 1,500, a space and the configured points label.
		pointsText.setText(numberFormat.format(entries.get( index ).points) + " " +settings.getString(Logger.pointsLabelKey)) ;
		achievementCountText.setText(entries.get( index ).achievementCount + "/" + achievementTotal);

		com.squareup.picasso.Picasso.get()
				.load(entries.get( index ).imageUrl)
				.placeholder(R.drawable.blank_thumbnail)
				.into(profilePicture);
        // The position is rendered as HTML with the ordinal suffix raised and shrunk, so position
        // 3 shows as 3 followed by a small superscript suffix from AppUtils.getOrdinalSuffix.
        userPosition.setText(Html.fromHtml(entries.get( index ).position + "<sup><small>" + AppUtils.getOrdinalSuffix(entries.get(index).position) + "</small></sup>"));

		return( view ) ;
	}
	
	
	public LeaderboardEntry getEntry( int index )
	{
		return( entries.get( index ) ) ;	
	}

	
	@Override public int getCount() { return( entries.size() ) ; }
	@Override public Object getItem( int index ) { return( entries.get( index ) ) ; }
	/**
	 * The id is just the row index, so it does not stay tied to an entry across reloads.
	 */
	@Override public long getItemId( int index ) { return( index ) ; }

}
