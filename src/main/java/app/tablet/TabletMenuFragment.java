/*
 * Builds the tablet side menu: a column of icons, one for each entry in the inherited menuItems
 * list, plus a logo, an optional banner and a sliding settings bar. Each icon row is tagged with
 * its position, and onClick uses that tag to index menuItems and open the matching module. The
 * holder's children must therefore stay in the same order as menuItems, and refreshMenu rebuilds
 * all of them. Badge updates walk the same children by index and add or remove a third child view
 * as the indicator. A clicked flag blocks further opens until a timer task resets it. onCreateView
 * must run first, because the other methods use menuHolder, settingsBar and layoutInflater, which
 * it assigns.
 */
package app.tablet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.MenuHost;
import app.host.BaseFragment;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.supplynation.connect24.R;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;

import java.util.Timer;

import app.model.ContentItem;
import app.model.MenuItem;
import app.ui.ActivityLauncher;

public class TabletMenuFragment extends BaseFragment implements MenuHost, View.OnClickListener {

	boolean clicked = false;
	private ImageView settingsButton;
	private RelativeLayout settingsBar;
	private LinearLayout menuHolder;
	private LayoutInflater layoutInflater;

	// One tappable icon per menu item
	private void addMenuIcons(LinearLayout parent, LayoutInflater inflater) {
		// badgeColor is 0 when the config string is empty. For ordinary items 0 means no tint.
		AppConfig c24config = AppConfig.getInstance(getActivity());
		int badgeColor = TextUtils
				.isEmpty(c24config.getString(3, 1, 17)) ? 0
				: c24config.getColor(17);
		int menuTextColor = c24config.getColor(15);
		int position = 0;
		for (MenuItem item : menuItems) {

			RelativeLayout iconLayout = (RelativeLayout) inflater.inflate(
					R.layout.main_tablet_menu_icon, null);
			ImageView iconView = (ImageView) iconLayout.findViewById(R.id.menu_icon);
			// Each item's icon URL is looked up by its type and id. The default drawable is used
			// when the URL is null, empty or fails to load.
			String menuURL = c24config.getString(item.displayable.getType(),
					item.displayable.getId(), 130);
			Bitmap menuIcon = null;
			if (menuURL != null && menuURL.length() > 0) {
				menuIcon = BitmapUtils.loadBitmap(getActivity(), menuURL);
			}
			if (menuIcon == null) {
				menuIcon = BitmapFactory.decodeResource(getResources(),
						R.drawable.mi_default);
			}

			TextView textView = (TextView) iconLayout.findViewById(R.id.menu_text);

			textView.setTextColor(menuTextColor);
			// This one item takes its title from getMainMenuTitle. Its icon is replaced by the
			// configured image tinted with badgeColor, even when that is 0, but only if the image
			// loads.
			if (item.displayable.getType() == 9 && item.displayable.getId() == 2) {
				textView.setText(getMainMenuTitle());
				String specialIconName = c24config.getString(1, 1, 8);
				if (!TextUtils.isEmpty(specialIconName)) {
					Bitmap specialIcon = BitmapUtils.loadBitmap(getActivity(), specialIconName);
					if (specialIcon != null)
						menuIcon = BitmapUtils.tint(specialIcon, badgeColor);
				}
			} else {
				textView.setText(c24config.getItemTitle(item.displayable,
						1));
				if (badgeColor != 0) {
					menuIcon = BitmapUtils.tint(menuIcon, badgeColor);
				}
			}

			iconView.setImageBitmap(menuIcon);

			// position rises once per item, so each tag equals the item's index in menuItems: the
			// third icon is tagged 2.
			iconLayout.setTag(position++);

			iconLayout.setOnClickListener(this);

			parent.addView(iconLayout);
		}
	}

	/**
	 * Sets every icon row to fully transparent, which removes the highlight onClick applies.
	 */
	final void resetMenuBackgrounds() {
		LinearLayout parent = menuHolder;
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setBackgroundColor(0x00FFFFFF);
		}
	}

	private void setupSettingsBar(View parent) {
		AppConfig c24config = AppConfig.getInstance(getActivity());
		settingsBar = (RelativeLayout) parent
				.findViewById(R.id.tm_settings_bar);
		settingsButton = (ImageView) parent
				.findViewById(R.id.tm_settings);

		// Colorise the settings button
		int settingsColor = c24config.getColor(16);
		Bitmap settingsIcon = BitmapUtils.tintResource(getActivity(),
				R.drawable.ml_settings, settingsColor);
		settingsButton.setImageBitmap(settingsIcon);
		settingsButton.setOnClickListener(new SettingsClickListener(this));

		// Close button
		ImageView closeButton = (ImageView) parent
				.findViewById(R.id.tm_cancel);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// Change Module button
		ImageButton changeModule = (ImageButton) parent
				.findViewById(R.id.tm_settings_change);
		// A build type of 1 hides the change-module button. Any other value gives it a listener.
		int buildType = AppUtils.getIntSetting(getActivity(), "KEY_BUILD_TYPE");
		if (buildType == 1) {
			changeModule.setVisibility(View.GONE);
		} else {
			changeModule.setOnClickListener(new ChangeModuleClickListener(this));
		}

		// About button
		ImageButton about = (ImageButton) parent
				.findViewById(R.id.tm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));

		// Language Button
		final ImageButton langButton = (ImageButton) parent
				.findViewById(R.id.tm_settings_language);

		// The language button is hidden unless this feature is enabled.
		if (c24config.isFeatureEnabled(4)) {
			langButton.setOnClickListener(new LanguageClickListener(this));
		} else {
			langButton.setVisibility(View.GONE);
		}

		ImageButton refresh = (ImageButton) parent
				.findViewById(R.id.tm_settings_refresh);
		refresh.setOnClickListener(new RefreshClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badges are refreshed each time the fragment resumes, so indicators catch up with changes
		// made while it was paused.
		refreshBadges(true, false);
	}

	// For badges
	@Override
	protected void updateAlertIcons(boolean hasAlerts) {
		// Only rows for content types 46 and 45 are considered. A row with 2 children has no
		// indicator, and one with 3 has it at index 2. With hasAlerts true, a 2-child row gains
		// the icon and a repeat call changes nothing. With false, a 3-child row loses it. Any
		// exception, such as more rows than menuItems or a row that is not a RelativeLayout, ends
		// the loop silently.
		int id;
		LinearLayout parent = menuHolder;
		try {
			int childCount = parent.getChildCount();
			for (id = 0; id < childCount; id++) {
				RelativeLayout child = (RelativeLayout) parent.getChildAt(id);
				ContentItem content = menuItems
						.get(id).content;
				if (content.getType() == 46 || content.getType() == 45) {
					if (hasAlerts && child.getChildCount() == 2) {
						int sizePx = AppUtils.dpToPx(20,
								getActivity());
						ImageView alertIcon = new ImageView(getActivity());
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizePx,
								sizePx);
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						alertIcon.setLayoutParams(lp);
						alertIcon.setImageResource(R.drawable.new_alerts_icon);
						child.addView(alertIcon);
					} else if (child.getChildCount() == 3) {
						if (!hasAlerts) {
							child.removeViewAt(2);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void updateMessageIcons(boolean hasMessages) {
		int id;
		LinearLayout parent = menuHolder;
		try {
			int childCount = parent.getChildCount();
			for (id = 0; id < childCount; id++) {
				RelativeLayout child = (RelativeLayout) parent.getChildAt(id);
				ContentItem content = menuItems
						.get(id).content;
				if (content.getType() == ActivityLauncher.MESSAGES) {
					if (child.getChildCount() == 2 && hasMessages) {
						int sizePx = AppUtils.dpToPx(20,
								getActivity());
						ImageView messageIcon = new ImageView(getActivity());
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizePx,
								sizePx);
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						messageIcon.setLayoutParams(lp);
						messageIcon.setImageResource(R.drawable.new_alerts_icon);
						child.addView(messageIcon);
					} else if (child.getChildCount() == 3) {
						if (!hasMessages) {
							child.removeViewAt(2);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void refreshMenu() {
		// Force a Menu Refresh
		super.refreshMenu();
		// Rows are cleared before rebuilding. Without this, old icons would remain and the new
		// tags would no longer match their rows.
		this.menuHolder.removeAllViews();
		this.addMenuIcons(this.menuHolder, layoutInflater);
	}

	@Override
	public void onClick(View view) {
		// For the Menu icons
		if (!clicked) {
			AppConfig c24config = AppConfig.getInstance(getActivity());
			resetMenuBackgrounds();
			// The tapped row gets the highlight colour after the others are cleared, so at most
			// one row is highlighted.
			view.setBackgroundColor(c24config.getColor(13));
			// The tag set in addMenuIcons is the row's index into menuItems.
			int index = (Integer) view.getTag();
			MenuItem item = menuItems.get(index);
			openModule(item.content.getType(), item.content.getId());
			clicked = true;
		}

		Timer timer = new Timer();
		timer.schedule(new ClickResetTask(this, timer), 2000);
	}

	public void toggleSettingsBar() {

		// Hiding uses INVISIBLE, which keeps the bar's layout space. The visibility is changed
		// before its animation starts. The settings button spins on every toggle.
		if (settingsBar.getVisibility() == View.VISIBLE) {
			Animation hideBar = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE);
			settingsBar.startAnimation(hideBar);
		} else {
			Animation revealBar = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_down);
			settingsBar.setVisibility(View.VISIBLE);
			settingsBar.startAnimation(revealBar);
		}

		Animation spin = AnimationUtils
				.loadAnimation(getActivity(), R.anim.settings_spin);
		settingsButton.startAnimation(spin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// prepareMenu runs before addMenuIcons, which iterates menuItems.
		prepareMenu();

		AppConfig c24config = AppConfig.getInstance(getActivity());
		this.layoutInflater = inflater;

		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.tablet_menu, null, false);

		// Menu background color
		rootView.setBackgroundColor(c24config.getColor(14));

		// Build the Menu Icon Holders
		menuHolder = (LinearLayout) rootView
				.findViewById(R.id.tablet_menu_scroll_holder);
		addMenuIcons(menuHolder, layoutInflater);

		// Logo
		ScalableImageView logo = (ScalableImageView) rootView
				.findViewById(R.id.tablet_menu_header);
		// The first configured logo URL is used, with the second one as the fallback when it is
		// empty.
		String url = c24config
				.getImageUrl(3, 1, 103);
		if (TextUtils.isEmpty(url)) {
			url = c24config
					.getImageUrl(3, 1, 101);
		}

		BitmapUtils.loadInto(getActivity(), logo, url, true);

		// Banner
		if (bannerId > 0) {
			url = c24config.getImageUrl(
					6, bannerId,
					1);
			if (url != null && url.length() > 0) {
				ScalableImageView banner = (ScalableImageView) rootView
						.findViewById(R.id.tablet_menu_banner);

				// The float literal keeps the division in floating point, giving about 0.139
				// instead of the integer result 0.
				banner.aspectRatio = 100 / 720f;

				banner.setTag(6);
				banner.setVisibility(View.VISIBLE);
				banner.setOnClickListener(new BannerClickListener(this));

				BitmapUtils.loadInto(getActivity(), banner, url, true);

				if (c24config.getBoolean(3, 1,
						18)) {
					// The shadow uses a third of 10 dp with integer division: if 10 dp is 30 px,
					// the shadow is 10 px tall.
					int shadowHeight = AppUtils.dpToPx(10, getActivity());
					View shadowView = new View(getActivity());
					RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							shadowHeight / 3);
					// The ABOVE rule places the shadow strip directly over the banner.
					bottomParams.addRule(RelativeLayout.ABOVE,
							R.id.tablet_menu_banner);
					shadowView.setLayoutParams(bottomParams);
					shadowView.setBackgroundResource(R.drawable.above_shadow);

					rootView.addView(shadowView);
				}
			}
		}

		setupSettingsBar(rootView);
		initBadges();

		int actionType = c24config
				.getInt(2, 1, 26);
		int actionId = c24config
				.getInt(2, 1, 27);
		// A configured startup module opens only when both its type and id are positive.
		if (actionType > 0 && actionId > 0) {
			this.openModule(actionType, actionId);
		}

		// onMenuCreated runs after the icons, banner, settings bar and badges are set up.
		onMenuCreated();

		return rootView;
	}

	@Override
	public void clearMenuSelection() {
		resetMenuBackgrounds();
	}
}
