/*
 * Splits the phone fragment's menu items into pages of nine and builds a MenuPageView for each
 * page the ViewPager requests, passing it the item range and the current badge flags. Pages call
 * back into openItem, which routes to the fragment's openPage or openEntry. The badge setters
 * store each flag for pages built later and update any badge view already in the pager.
 */
package app.menu;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.supplynation.connect24.R;

import app.dialog.MenuPageView;

import app.model.MenuItem;

import app.util.AppConfig;

public class MenuPagerAdapter extends PagerAdapter
{
	final PhoneMenuFragment phone;
	private final static int PAGE_SIZE=9;
	boolean alertsVisible=false, messagesVisible=false;
	
	public MenuPagerAdapter(PhoneMenuFragment frag)
	{
		super();
		this.phone=frag;
	}
	
	@Override
    public int getCount()
	{
		int pages=this.phone.menuItems.size()/PAGE_SIZE;
		// Ceiling division: 20 items give 2 full pages plus 1, so 3; 18 give exactly 2; none give
		// 0.
		pages+=this.phone.menuItems.size()%PAGE_SIZE!=0?1:0;// add another page to ensure all nav rows are displayed
		return pages;
    }
	
	@Override
	public Object instantiateItem(View collection, int position)
	{
		int firstItem=position*PAGE_SIZE;
		int lastItem=firstItem+PAGE_SIZE;
		
		// The last page is cut at the list end: with 20 items, position 2 gets firstItem 18 and
		// lastItem 20 rather than 27.
		if(lastItem>this.phone.menuItems.size())
		{
			lastItem=this.phone.menuItems.size();
		}
		
		MenuPageView m=new MenuPageView(this.phone.getActivity(),this.phone.menuItems,firstItem,lastItem,this);
		m.showAlerts=this.alertsVisible;
		m.showMessages=this.messagesVisible;
		
		((ViewPager)collection).addView(m, 0);
		
		return m;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view)
	{
		((ViewPager)collection).removeView((View)view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}
	
	/**
	 * Type 9 targets open a page by entry id, others an entry by type and id; any exception,
	 * including a position past the list, shows config label 301 as a toast.
	 */
	public void openItem(int position)
	{
		AppConfig config=AppConfig.getInstance(this.phone.getActivity());
		
		try
		{
			MenuItem li=this.phone.menuItems.get(position);
			if(li.target.getType()==9)
			{
				this.phone.openPage(li.target.getEntryId());
			}
			else this.phone.openEntry(li.target.getType(), li.target.getEntryId());
		}
		catch(Exception e)
		{
			Toast.makeText(this.phone.getActivity(), config.getLabel(301), Toast.LENGTH_LONG).show();
		}
	}
	
	public void setAlertsVisible(boolean alertsVisible)// display the new_alerts icon
	{
		// cache the current state for pages that are created later
		this.alertsVisible=alertsVisible;
    	// findViewById returns the first view with this id anywhere in the pager's pages, or null
    	// if none exists yet.
    	View bg=this.phone.pager.findViewById(R.id.def_new_alerts);
    	if(bg!=null)bg.setVisibility(alertsVisible==true?View.VISIBLE:View.INVISIBLE);
	}
	
	public void setMessagesVisible(boolean messagesVisible)
	{
		// cache the current state for pages that are created later
		this.messagesVisible=messagesVisible;
		View bg=this.phone.pager.findViewById(R.id.def_new_messages);
    	if(bg!=null)bg.setVisibility(messagesVisible==true?View.VISIBLE:View.INVISIBLE);
	}
	
	public String getPageTitle(){return this.phone.getTitleText();}
}
