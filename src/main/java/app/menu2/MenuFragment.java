/*
 * Shows a main menu: a list of entries built from the inherited items, a header slideshow that
 * flips between two image views in a ViewSwitcher every 6 seconds, and a settings bar that slides
 * in and out. onCreateView prepares the items, builds the list and settings bar, and loads the
 * slide list. onResume starts the slideshow and onPause cancels the queued slide. Clicking an
 * entry clears every highlight through menuViews, highlights that row and opens its ContentItem
 * tag.
 */
package app.menu2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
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
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.BottomLockedImageView;
import au.supplynation.connect24.R;

import java.util.ArrayList;

import app.dialog.MenuHost;
import app.host.BaseFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Logger;

import app.model.ContentItem;
import app.model.MenuItem;

public class MenuFragment extends BaseFragment implements View.OnClickListener, MenuHost {
    private ScalableImageView headerImage;
    private ScalableImageView secondHeaderImage;
    private ViewSwitcher slideSwitcher;
    private ArrayList<String> slideImages;
    private int slideIndex = 0;
    private ArrayList<View> menuViews;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;

    private LayoutInflater inflater;
    private LinearLayout menuHolder;

    /**
     * The Handler binds to the looper of the thread that creates the fragment, and slides are
     * posted to it.
     */
    private final Handler handler = new Handler();

    /**
     * showNextSlide posts this one instance and onPause removes it. Reusing the same object lets
     * removeCallbacks find the pending post.
     */
    private final Runnable slideTask = new SlideRunnable(this);

    /**
     * Layout mode 0 builds icon-and-text rows. Any other mode builds text-only rows, and mode 2
     * also centres the text. Every entry is followed by a 1dp divider inset 14dp on each side.
     * menuViews is rebuilt, so clearSelection only touches the current rows.
     */
    private void populateMenu(LinearLayout parent, LayoutInflater inflater) {
        menuViews = new ArrayList<>();
        AppConfig settings = AppConfig.get(getContext());
        // -1 means no tint; it is checked before tinting ordinary entries.
        int imageTint = settings.getInt(23, -1);
        int textColour = settings.getColor(22);
        int divColor = settings.getColor(25);
        int layoutSetting = settings.getLayoutMode(3, 1, 24);
        int divSpacing = AppUtils.dpToPx(14, getContext());
        int divHeight = AppUtils.dpToPx(1, getContext());
        for (MenuItem item : items) {
            View m;
            if (layoutSetting == 0) {
                m = inflater.inflate(R.layout.main_tablet_menu_icon, null);
                ImageView iconView = m.findViewById(R.id.menu_icon);
                String iconId = settings.getItemText(item.content, 130);
                Bitmap iconBitmap = null;
                // The icon falls back from the configured image to mi_default when the id is empty
                // or the bitmap fails to load.
                if (iconId != null && iconId.length() > 0) {
                    iconBitmap = BitmapUtils.loadBitmap(getContext(), iconId);
                }
                if (iconBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
                }
                TextView textView = m.findViewById(R.id.menu_text);
                textView.setTextColor(textColour);
                // Type 9 subtype 2 is a special entry with its own title. Its icon from text
                // (1,1,8) replaces the default when it loads, and it is never tinted.
                if (item.content.getType() == 9 && item.content.getSubType() == 2) {
                    textView.setText(getSpecialTitle());
                    Bitmap specialIcon = BitmapUtils.loadBitmap(getContext(), settings.getText(1, 1, 8));
                    if (specialIcon != null)
                        iconBitmap = specialIcon;
                } else {
                    textView.setText(settings.getItemText(item.content, 1));
                    if (imageTint != -1)
                        iconBitmap = BitmapUtils.tint(iconBitmap, imageTint);
                }
                iconView.setImageBitmap(iconBitmap);
            } else {
                m = inflater.inflate(R.layout.menu_text, null);
                TextView t = m.findViewById(R.id.menu_text);
                t.setTextColor(textColour);
                if (item.content.getType() == 9 && item.content.getSubType() == 2) {
                    t.setText(getSpecialTitle());
                } else
                    t.setText(settings.getItemText(item.content, 1));
                if (layoutSetting == 2) {
                    t.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
            // onClick reads this tag back and opens it only if it is a ContentItem.
            m.setTag(item.tag);
            m.setOnClickListener(this);
            parent.addView(m);
            menuViews.add(m);

            // add divider
            View div = new View(getContext());
            // The divider fills the row width at 1dp high, with 14dp margins left and right.
            LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divHeight);
            divParams.setMargins(divSpacing, 0, divSpacing, 0);
            div.setLayoutParams(divParams);
            div.setBackgroundColor(divColor);
            parent.addView(div);
        }
        // New rows start unhighlighted with the list selector background.
        clearSelection();
    }

    /**
     * Splits the configured text on LF or CRLF and drops empty lines, so "a.png\r\n\r\nb.png"
     * gives [a.png, b.png]. The list is allocated first, so a null text still leaves slideImages
     * non-null and empty.
     */
    private void loadSlideImages() {
        slideImages = new ArrayList<>();
        AppConfig settings = AppConfig.get(getContext());
        String text = settings.getText(3, 1, 27);
        if (text == null) return;
        String[] lines = text.split("\\r?\\n");
        if (lines == null || lines.length == 0) return;
        for (String line: lines) {
            if (!TextUtils.isEmpty(line)) {
                slideImages.add(line);
            }
        }
    }

    private void setupSettingsBar(View view) {
        AppConfig settings = AppConfig.get(getContext());
        settingsBar = view.findViewById(R.id.pm_settings_bar);
        settingsButton = view.findViewById(R.id.pm_settings);
        settingsButton.setContentDescription(settings.getLabel(40));
        settingsButton.setImageBitmap(BitmapUtils.loadTinted(getContext(), R.drawable.ml_settings, settings.getColor(21)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        ImageView cancelButton = view.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        ImageButton changeButton = view.findViewById(R.id.pm_settings_change);
        // Build type 1 hides the change button; otherwise it gets a click listener.
        if (AppUtils.getIntPref(getContext(), "KEY_BUILD_TYPE") == 1) {
            changeButton.setVisibility(View.GONE);
        } else {
            changeButton.setOnClickListener(new ChangeClickListener(this));
        }

        ImageButton aboutButton = view.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));

        ImageButton langButton = view.findViewById(R.id.pm_settings_language);
        // The language button is shown only when option 4 is enabled.
        if (settings.isEnabled(4)) {
            langButton.setOnClickListener(new LanguageClickListener(this));
        } else
            langButton.setVisibility(View.GONE);

        ImageButton refreshButton = view.findViewById(R.id.pm_settings_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        refreshButton.setContentDescription(settings.getLabel(26));

        // On tablets, moves the settings and cancel buttons down by the status bar height so they
        // sit below it.
        if (AppUtils.isTablet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            params.setMargins(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);
            settingsButton.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            params.setMargins(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);
            cancelButton.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slideshow while paused; onResume starts it again.
        handler.removeCallbacks(slideTask);
        Logger.error("Canceling Callbacks");
    }

    @Override
    public void onResume() {
        super.onResume();
        showNextSlide();
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();
        // Removes the old rows and dividers first so repopulating does not duplicate them.
        menuHolder.removeAllViews();
        populateMenu(menuHolder, inflater);
    }

    @Override
    public void onClick(View view) {
        AppConfig settings = AppConfig.get(getContext());
        clearSelection();
        // The highlight is applied after clearSelection, so only the clicked row stays coloured.
        view.setBackgroundColor(settings.getColor(26));
        Object tag = view.getTag();
        if (tag != null && tag instanceof ContentItem) {
            ContentItem ci = (ContentItem) tag;
            if (ci.getType() == 9)
                openItem(ci.getType(), ci.getSubType());
            else
                openItem(ci.getType(), ci.getSubType());
        }
    }

    @Override
    public void onReset() {
        clearSelection();
    }

    public void clearSelection() {
        for (View view: menuViews) {
            view.setBackgroundResource(R.drawable.list_selector);
        }
    }

    /**
     * Wraps the index, loads the slide into the hidden child and flips to it, then schedules the
     * next call in 6 s. With 3 slides, index 3 wraps to 0. With an empty list, get throws, the
     * catch returns before scheduling, and the slideshow stays stopped until the next onResume.
     */
    public void showNextSlide() {
        if (slideIndex >= slideImages.size()) slideIndex = 0;
        try {
            String slide = slideImages.get(slideIndex);
            if (slideSwitcher.getDisplayedChild() == 0) {
                BitmapUtils.loadInto(getContext(), secondHeaderImage, slide, false);
                slideSwitcher.showNext();
            } else {
                BitmapUtils.loadInto(getContext(), headerImage, slide, false);
                slideSwitcher.showPrevious();
            }
            slideIndex++;
        } catch (Exception ex) {
            return;
        }
        handler.postDelayed(slideTask, 6000L);
    }

    public void toggleSettingsBar() {
        Animation anim;
        // Visibility changes before the animation starts, so the bar's state is already final when
        // the slide plays.
        if (settingsBar.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(anim);
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(anim);
        }
        // The settings button spins on every toggle, in both directions.
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.settings_spin);
        settingsButton.startAnimation(anim);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareMenu must run before populateMenu iterates the items.
        prepareMenu();
        AppConfig settings = AppConfig.get(getContext());

        View view = inflater.inflate(R.layout.menu_list, null);
        // Kept so refreshMenu can rebuild the rows later.
        this.inflater = inflater;

        menuHolder = view.findViewById(R.id.pm_scroll_holder);

        BottomLockedImageView backImage = view.findViewById(R.id.pm_background);
        // Picks background image 110 on tablets and 111 otherwise.
        backImage.setImageBitmap(BitmapUtils.loadBitmap(getContext(), settings.getImageId(3, 1, getHostActivity().isTablet() ? 110 : 111)));

        slideSwitcher = view.findViewById(R.id.pm_switcher);
        headerImage = view.findViewById(R.id.pm_header);
        secondHeaderImage = view.findViewById(R.id.pm_header2);
        // Both header views get the same fixed aspect ratio, so flipping slides keeps the header
        // height.
        headerImage.aspectRatio = 0.6944444F;
        headerImage.keepAspect = true;
        secondHeaderImage.aspectRatio = 0.6944444F;
        secondHeaderImage.keepAspect = true;

        view.setBackgroundColor(settings.getColor(20));
        populateMenu(menuHolder, inflater);
        slideSwitcher.setContentDescription(settings.getText(3, 1, 50000));
        setupSettingsBar(view);

        // Must run here, because onResume, which comes after onCreateView, calls showNextSlide and
        // needs slideImages to be non-null.
        loadSlideImages();
        // State and content are refreshed only after every view has been built.
        refreshState(true, false);
        refreshContent();
        return view;
    }

    @Override
    protected void onShowChanged(boolean shown) {

    }

    @Override
    protected void onHideChanged(boolean empty) {

    }
}
