/*
 * Builds a themed menu screen with a header, a profile row, an interactive card, an agenda, extra
 * buttons and a dropdown, styled from AppConfig values. onCreateView binds every view, applies
 * text and colours, registers pre-draw listeners and action objects that receive this fragment,
 * then fills the profile row, and the other methods rely on the fields it sets. The lifecycle
 * stops the interactive card on pause and refreshes state and resumes it on resume. A back press
 * collapses an expanded agenda before the host handles it.
 */
package app.menu2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionCard;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionDropdownMenu;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionMiscButtons;
import au.supplynation.connect24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.MenuHost;
import app.host.BaseFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BackHandler;
import app.util.CircleTransform;
import app.util.Config;
import app.util.DialogHelper;
import app.util.Logger;

import app.model.ItemRepository;
import app.model.ContentItem;

public class InteractiveSessionMenuFragment extends BaseFragment implements MenuHost, BackHandler {

    private LinearLayout profileContainer;
    ImageView headerBackground;
    private ImageView headerBackgroundColour;
    private ImageView profileImage;
    private TextView profileName;
    private ImageView notificationImage;
    private View notificationIcon;
    TextView titleView;
    private TextView subtitleView;
    private InteractiveSessionCard interactCard;
    private AgendaView agendaView;
    private InteractiveSessionMiscButtons miscButtons;
    InteractiveSessionDropdownMenu dropdownMenu;
    AppConfig settings;
    private int textColor;

    private void bindClicks() {
        notificationImage.setOnClickListener(this::onNotificationClick);
        profileContainer.setOnClickListener(this::onProfileClick);
    }

    /**
     * The agenda gets the span from the card's top to the bottom of the misc buttons, less 75dp.
     * For example, with the card at y=200 and buttons at y=900 with height 100, at density 2 (75dp
     * = 150px): 900+100-200-150 = 650px. The dropdown is collapsed as well.
     */
    final void resizeAgenda() {
        float y = interactCard.getY();
        float height = miscButtons.getY() + miscButtons.getMeasuredHeight() - y - AppUtils.dpToPx(75, getActivity());
        agendaView.layoutAgenda((int) height, interactCard, miscButtons);
        dropdownMenu.collapse();
    }

    /**
     * Action type 3 opens the agenda web page in a dialog, and any other type opens item 550 with
     * the given id. If the repository returns no items, nothing happens.
     */
    final void onActionSelected(Integer id, int actionType) {
        if (actionType == 3) {
            List<ContentItem> schedules = ItemRepository.getItems(getContext(), 22, 1, 550);
            if (schedules.size() >= 1) {
                // Formats with Locale.ENGLISH so the values are written with ASCII digits whatever
                // the device locale. Uses only the first returned item's subtype and the user key.
                String agendaUrl = String.format(Locale.ENGLISH, Config.getAgendaFormat(), schedules.get(0).getSubType(), AppConfig.getUserKey(getContext()));
                DialogHelper.show(getHostActivity(), settings.getLabel(Logger.TITLE), agendaUrl, DialogHelper.WEB_PAGE);
            }

        } else openItem(550, 1, 1, id);
    }

    /**
     * Has three cases: feature 4000 is not allowed, the user is logged in, or the user is logged
     * out. Each case sets the name text and the image.
     */
    private void loadProfile() {
        if (!settings.isAllowed(4000)) {
            // Shows the export icon tinted with textColor and label 57. The return skips the
            // login-dependent branches.
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_export));
            profileName.setText(settings.getLabel(57));
            profileImage.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            return;
        }

        if (settings.isLoggedIn()) {
            profileName.setText(settings.getProfileField("firstName") + " " + settings.getProfileField("lastName"));
            String imageId = settings.getProfileField("image");
            // Loads a circle-cropped image from a URL built from the user id plus "t_" and the
            // image id. An empty id falls back to the default profile icon.
            if (!TextUtils.isEmpty(imageId))
                Picasso.get()
                        .load(String.format(Locale.ENGLISH, Config.IMAGE_URL_FORMAT, settings.userId) + "t_" + imageId)
                        .transform(new CircleTransform())
                        .into(profileImage);
            else
                Picasso.get()
                        .load(R.drawable.icon_profile)
                        .into(profileImage);
        } else {
            // Logged-out users see label 60 and the default profile icon.
            profileName.setText(settings.getLabel(60));
            Picasso.get()
                    .load(R.drawable.icon_profile)
                    .into(profileImage);
        }
    }

    @Override
    public void onPause() {
        // The null check covers a pause before onCreateView has assigned the card.
        if (interactCard != null) interactCard.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the fragment state before the card resumes.
        refreshState(true, false);
        if (interactCard != null) interactCard.resume(true);
    }

    @Override
    protected void onShowChanged(boolean shown) {
        // Fades the notification icon in or out over 300 ms and passes the same visibility to the
        // dropdown.
        notificationIcon.animate()
                .alpha(shown ? 1 : 0)
                .setDuration(300)
                .start();
        dropdownMenu.setShown(shown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the inherited item list to empty for this screen.
        items = new ArrayList<>();
        // Inflated without a parent, so layout params are set here to fill the container.
        View view = inflater.inflate(R.layout.standalone_is_menu_background, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        profileContainer = view.findViewById(R.id.is_menu_profile_container);
        headerBackground = view.findViewById(R.id.is_menu_header_background);
        headerBackgroundColour = view.findViewById(R.id.is_menu_header_background_colour);
        profileImage = view.findViewById(R.id.is_menu_profile_image);
        profileName = view.findViewById(R.id.is_menu_profile_name);
        notificationImage = view.findViewById(R.id.is_menu_notification_image);
        notificationIcon = view.findViewById(R.id.is_menu_notification_icon);
        titleView = view.findViewById(R.id.is_menu_title);
        subtitleView = view.findViewById(R.id.is_menu_subtitle);
        interactCard = view.findViewById(R.id.is_menu_interact);
        agendaView = view.findViewById(R.id.is_menu_agenda);
        miscButtons = view.findViewById(R.id.is_menu_misc_buttons);
        dropdownMenu = view.findViewById(R.id.is_menu_dropdown);
        settings = AppConfig.get(getContext());

        titleView.setText(settings.getText(230, 1, 1));
        subtitleView.setText(settings.getText(230, 1, 2));
        headerBackgroundColour.setBackgroundColor(settings.getInt(8, Color.parseColor("#252631")));
        settings.getImageId(2, 1, 6);
        // Registers header and title work to run just before drawing, when the views have been
        // measured.
        headerBackground.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));

        // textColor defaults to white and is read later by loadProfile, so it must be set before
        // that call.
        textColor = settings.getInt(9, Color.WHITE);
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        profileName.setTextColor(textColor);
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // uses of the same resource.
        notificationImage.getDrawable().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        titleView.getViewTreeObserver().addOnPreDrawListener(new TitlePreDrawListener(this));

        // Starts hidden; onShowChanged fades it in.
        notificationIcon.setAlpha(0f);
        interactCard.setClickActions(new CardActions(this));
        agendaView.setClickActions(new AgendaActions(this));
        miscButtons.setClickActions(new OkDefaultListener(this));

        dropdownMenu.setClickActions(new DropdownActions(this));

        bindClicks();
        // Must run after textColor is set, because the not-allowed branch tints with it.
        loadProfile();

        return view;
    }

    private void onNotificationClick(View view) {
        dropdownMenu.toggle();
    }

    private void onProfileClick(View view) {
        getNavigator().navigateTo(8, 1, 1, null);
    }

    @Override
    public void onReset() {
    }

    @Override
    protected void onHideChanged(boolean empty) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press only when the agenda was expanded; otherwise the
        // host handles it.
        if (agendaView.getIsExpanded()) {
            resizeAgenda();
            return true;
        } else return false;
    }
}
