/*
 * Shows one user's profile as a scrolling form: a coloured header with name, position and
 * organisation, then contact buttons, custom fields, a points card and an achievement list.
 * onSetupLayout reads the block state, then either starts loadProfile when profileData is null or
 * builds the page at once through populateView. populateView hands one ItemBuilder to each section
 * in turn, and the sections share state through fields: bindHeader sets isMe, which later sections
 * and createActionBar read, and any section that adds real content sets hasSections. onCreateData
 * must run before the header and sections are built, because they read settings and margin.
 * openProfileRequest sets pendingAction, and resendPending clears it after it starts a reload.
 */
package app.session;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.supplynation.connect24.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.host.BaseFormFragment;
import app.dialog.AlertDialog2;
import app.ui.ActivityLauncher;
import app.ui.ItemBuilder;
import app.ui.ModuleArgs;
import app.data.BlockRepository;
import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.model.ItemRepository;
import app.util.AchievementItem;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapLoadTask;
import app.util.BitmapUtils;
import app.bookmark.BookmarkManager;
import app.util.Config;
import app.util.DialogHelper;
import app.util.FieldClickListener;
import app.util.Logger;
import app.util.ModuleHost;

public class ProfileFragment extends BaseFormFragment {
    /**
     * Created by createHeader and filled with fullName by bindHeader, so createHeader must run
     * before any populate path.
     */
    TextView nameText;
    /**
     * When true, populateView shows only the name and a search placeholder through showEmptyState.
     */
    boolean showNoData = false;
    /**
     * Profile JSON from the service. onSetupLayout treats null as "not loaded yet" and fetches it
     * instead of building the view.
     */
    JSONObject profileData;
    AppConfig settings;
    RecyclerView achievementsView;
    List<AchievementItem> achievements;
    /**
     * 16dp converted to pixels in onCreateData. It is used for label indents, the spacer height
     * and the points-card margins.
     */
    int margin;
    /**
     * Read from BlockRepository in onSetupLayout. When true it selects the blocked view, and
     * createActionBar and loadHeaderImage return early.
     */
    private boolean blocked = false;
    /**
     * At least one of profileId and badgeReference must be set before onSetupLayout; loadProfile
     * prefers badgeReference when both are set.
     */
    String profileId, badgeReference, fullName = "";
    /**
     * Stays false until bindHeader reads "me", so addActionRows and createActionBar only see the
     * real value because they run after bindHeader.
     */
    private boolean isMe = false;
    /**
     * Set by each section that adds content. If it is still false after populateView, the content
     * gets applyCardStyle instead.
     */
    boolean hasSections = false;
    /**
     * Set when a profile or meeting request screen opens; resendPending reloads the profile only
     * while this is true.
     */
    private boolean pendingAction = false;

    /**
     * Kept so bindMeetingButton can later change the text and click target of the button that
     * addActionRows created; it stays null if no meeting button was added.
     */
    private View meetingButton = null;
    private TextView positionText, organisationText;

    /**
     * Reduced page for a blocked user: the name header, a message, and Unblock and Report buttons.
     * There are no fields, action bar or header image.
     */
    private void buildBlockedView() {
        ItemBuilder contentBuilder = new ItemBuilder(getHostActivity(), contentView);
        contentBuilder.reset();

        try {
            bindHeader(contentBuilder, false);

            contentBuilder.addSeparator();
            contentBuilder.addGap();

            contentBuilder.addMessage("This user has been blocked", true);

            contentBuilder.addButton(getHostActivity().getLayoutInflater(), "Unblock this User", null, "bi_62.png", -1, new UnblockUserListener(this));
            contentBuilder.addButton(getHostActivity().getLayoutInflater(), "Report this User", null, "bi_31.png", -1, new ReportBlockedUserListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish is outside the try, so the builder is finished even when bindHeader throws
        // partway through.
        contentBuilder.finish();
    }

    /**
     * Opens a ProfileRequestFragment for this profile under module args 220, passing the id as
     * refProfileId and this fragment as its owner.
     */
    private void openProfileDetail(View v) {
        ProfileRequestFragment requestFragment = new ProfileRequestFragment();
        ModuleArgs args = ActivityLauncher.createArgs(requireContext(), 220);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("refProfileId", profileId);
        requestFragment.init(args, 1, this);
        requestFragment.setParams(params);
        // The fragment is given requestCode + 1, while showFragment uses requestCode.
        // openProfileRequest passes requestCode itself instead.
        requestFragment.setRequestCode(requestCode + 1);
        ((ModuleHost) getHostActivity()).showFragment(requestFragment, requestCode, true);
    }

    /**
     * Asks for confirmation; both listeners get this fragment and the dialog, so they can act on
     * the fragment and close the dialog.
     */
    final void showBlockDialog() {
        AlertDialog2 dialog = new AlertDialog2(requireContext());
        dialog.setTitle("Block this user");
        dialog.setMessage("Are you sure you want to block this user?");
        dialog.setPositiveButton("Yes", new BlockOkListener(this, dialog));
        dialog.setNegativeButton("Cancel", new BlockCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Stores the block locally and asks the owner fragment to refresh; blocked itself is only read
     * again in onSetupLayout.
     */
    final void blockUser() {
        BlockRepository blockers = new BlockRepository();
        blockers.block(requireContext(), profileId);

        getOwnerFragment().refresh();

    }

    /**
     * Builds a readable name for the report title. If any of title, firstName or lastName is
     * missing, the JSONException leaves the default "User". Example: "Dr", "Ann", "Lee" gives "Dr
     * Ann Lee"; an empty title gives "Ann Lee".
     */
    final void openReport() {
        String reportname = "User";

        try {
            String prefix = profileData.getString("title");
            String first = profileData.getString("firstName");
            String last = profileData.getString("lastName");

            reportname = String.format(
                    Locale.ENGLISH,
                    "%s%s %s",
                    !TextUtils.isEmpty(prefix) ? prefix + " " : "",
                    first,
                    last);
        } catch (JSONException ignored) {

        }

        // This local settings shadows the field. The report address carries the project id, the
        // current user's id as the reporter, and this fragment's profileId as the reported user.
        AppConfig settings = AppConfig.getInstance(requireContext());
        String url = String.format(
                "https://labs.events.example/profilereports/?projectId=%s&reportingId=%s&profileId=%s",
                settings.projectId, settings.profileId, profileId
        );

        // Opened from the owner fragment with requestCode + 1, the same offset openProfileDetail
        // uses.
        DialogHelper.openWebPage(getOwnerFragment(), "Report " + reportname, url, requestCode + 1);
    }

    final void showUnblockDialog() {
        AlertDialog2 dialog = new AlertDialog2(requireContext());
        dialog.setTitle("Unblock this user");
        dialog.setMessage("Are you sure you want to unblock this user?");
        dialog.setPositiveButton("Yes", new UnblockOkListener(this, dialog));
        dialog.setNegativeButton("Cancel", new UnblockCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Mirror of blockUser: removes the local block, then refreshes the owner.
     */
    final void unblockUser() {
        BlockRepository blockers = new BlockRepository();
        blockers.unblock(requireContext(), profileId);

        getOwnerFragment().refresh();
    }

    /**
     * Turns the ids in AchievementList into list items. Title and subtitle are looked up in
     * settings under item group 236 for each id. A missing or empty array returns before
     * hasSections is set or a header is added. Example: [3, 7] gives three items: two achievements
     * and the footer.
     */
    public void addAchievementsSection(ItemBuilder contentBuilder) throws JSONException {
        if (!profileData.has("AchievementList")) {
            return;
        }

        JSONArray achievementList = profileData.getJSONArray("AchievementList");

        if (achievementList.length() == 0) return;

        hasSections = true;

        contentBuilder.addHeader(settings.getLabel(201), true);

        achievements = new ArrayList<>();

        for (int i = 0; i < achievementList.length(); i++) {
            int achievementId = achievementList.getInt(i);

            AchievementItem achievement = new AchievementItem();
            achievement.title = settings.getValue(236, achievementId, 5);
            achievement.subtitle = settings.getValue(236, achievementId, 6);
            achievement.footer = false;

            achievements.add(achievement);
        }

        // A blank trailing item flagged footer; it is always the last entry, so the list adapter
        // can tell it apart.
        AchievementItem footer = new AchievementItem();
        footer.title = "";
        footer.subtitle = "";
        footer.footer = true;

        achievements.add(footer);

        // The returned view is kept in achievementsView; achievements is rebuilt from scratch on
        // each call.
        achievementsView = contentBuilder.addAchievementList(achievements);
    }

    /**
     * The section order here is the on-screen order: header, text fields, action buttons, points
     * card, achievements. Any exception stops the remaining sections, but the builder is still
     * finished.
     */
    public void populateView() {
        if (showNoData) {
            showEmptyState();
            return;
        }

        // The background is set before the blocked check, so the blocked view gets the same
        // colour.
        contentView.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));

        if (blocked) {
            buildBlockedView();
            return;
        }

        ItemBuilder contentBuilder = new ItemBuilder(getHostActivity(), contentView);
        contentBuilder.reset();

        try {
            bindHeader(contentBuilder, false);

            addFieldsSection(contentBuilder);
            addActionRows(contentBuilder);
            addPointsCard(contentBuilder);
            addAchievementsSection(contentBuilder);

            // The header image loads after all sections are added; loadHeaderImage itself returns
            // early for blocked users.
            loadHeaderImage();


            // addActionRows always adds the Profile Activity, Report and Block buttons, but they
            // do not set hasSections, so a profile with only those still gets the card style.
            if (!hasSections) {
                applyCardStyle(contentView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        contentBuilder.finish();
    }

    /**
     * Scales the banner by the configured image ratio and loads the module's image for imageKey. A
     * null url, or one of three characters or fewer, leaves the banner unchanged.
     */
    @Override
    protected void bindBannerImage(RelativeLayout bannerLayout, ScalableImageView banner, int targetHeight) {
        AppConfig settings = AppConfig.getInstance(getHostActivity());

        banner.ratio = settings.getImageScale();

        String imgUrl = ItemRepository.getImageUrl(getHostActivity(), moduleArgs.moduleId, imageKey);

        if (imgUrl != null && imgUrl.length() > 3) {
            Picasso.get()
                    .load(Config.imageBaseUrl + imgUrl)
                    .placeholder(R.drawable.header_generic_2)
                    .into(banner);
        }
    }

    /**
     * Click handler used by the button built in addActionRows: a request about this profile, with
     * no meeting.
     */
    private void onProfileRequest(View view) {
        openProfileRequest(view, profileId, null);
    }

    /**
     * Click handler for an existing meeting: passes only the meeting id, so openProfileRequest
     * sends meetingId instead of refProfileId.
     */
    private void onMeetingRequest(String meetingId, View view) {
        openProfileRequest(view, null, meetingId);
    }

    /**
     * Adds buttons in a fixed order: phone, email, message, meeting or request, Profile Activity,
     * link fields, Report, Block. A JSONException from any getter ends the method there and skips
     * the later buttons; populateView catches it.
     */
    public void addActionRows(ItemBuilder contentBuilder) throws JSONException {
        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        String icon;

        // Both checks are needed: the key may be missing, or present with an empty string, and
        // either case skips the button.
        if (profileData.has("contactNumber") && !TextUtils.isEmpty(profileData.getString("contactNumber"))) {
            hasSections = true;
            icon = "bi_7.png";

            contentBuilder.addButton(inflater, profileData.getString("contactNumber"), "", icon, -1, new CallClickListener(this));
        }

        // Email
        if (profileData.has("email") && !TextUtils.isEmpty(profileData.getString("email"))) {
            hasSections = true;
            icon = "bi_6.png";

            contentBuilder.addButton(inflater, profileData.getString("email"), "", icon, -1, new EmailClickListener(this));
        }

        // Message
        if (!isMe && profileData.getBoolean("allowMessages") && settings.isModuleEnabled(4011)) {
            hasSections = true;
            icon = "bi_33.png";

            contentBuilder.addStyledButton(inflater, settings.getLabel(41), 0, icon, -1, new MessageClickListener(this));
        }

        // Profile Request
        if (!isMe && settings.hasFeature(32768)) {
            String meetingId = null;
            // getString returns the text "null" for a JSON null, so that string is treated the
            // same as a missing MeetingId.
            if (profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null")) {
                meetingId = profileData.getString("MeetingId");
            }

            // With a usable meeting id, the button shows MeetingDescription and opens that
            // meeting. Otherwise a request button is offered only when config value 800/1/3 is "1"
            // and the viewer has neither permission bit.
            if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                String selectedMeetingId = meetingId;
                meetingButton = contentBuilder.addStyledButton(inflater, profileData.getString("MeetingDescription"), 0, "bi_21.png", -1, (v) -> onMeetingRequest(selectedMeetingId, v));
            } else {
                int permissions = settings.getUser().getInt("permissions");
                // Each test passes only when every bit of the constant is set in permissions.
                // Either permission hides the request button.
                boolean adminOrManagePermission = ((permissions & Logger.PERMISSION_ADMIN) == Logger.PERMISSION_ADMIN || (permissions & Logger.PERMISSION_MANAGE) == Logger.PERMISSION_MANAGE);
                if (settings.getValue(800, 1, 3).equals("1") && !adminOrManagePermission) {
                    meetingButton = contentBuilder.addStyledButton(inflater, settings.getLabel(8000), -1, "bi_21.png", -1, (v) -> onProfileRequest(v));
                }
            }
        }

        // Profile Detail
        contentBuilder.addStyledButton(inflater, "Profile Activity", 0, "bi_11.png", -1, (v) -> openProfileDetail(v));

        // Fields
        JSONArray fields = profileData.getJSONArray("fields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);

                switch (field.getInt("type")) {
                    case 4:
                        hasSections = true;
                        icon = "bi_1.png";

                        contentBuilder.addStyledButton(inflater, settings.getLabel(47), 114, icon, -1, new FieldClickListener(4, field.getString("value")));
                        break;
                    case 5:
                        hasSections = true;
                        icon = "bi_3.png";

                        String twitter = field.getString("value");

                        // The handle is normalised to start with "@": "jane" becomes "@jane", and
                        // "@jane" stays as it is. The normalised form is both shown and passed to
                        // the listener.
                        if (!twitter.startsWith("@")) {
                            twitter = "@" + twitter;
                        }

                        contentBuilder.addStyledButton(inflater, twitter, 0, icon, -1, new FieldClickListener(5, twitter));

                        break;
                    case 6:
                        hasSections = true;
                        icon = "bi_2.png";

                        contentBuilder.addStyledButton(inflater, settings.getLabel(48), 116, icon, -1, new FieldClickListener(6, field.getString("value")));
                        break;
                    case 7:
                        hasSections = true;
                        icon = "bi_68.png";

                        contentBuilder.addStyledButton(inflater, settings.getLabel(Logger.TITLE_FIELD_7), 116, icon, -1, new FieldClickListener(7, field.getString("value")));
                        break;
                    case 8:
                        hasSections = true;
                        icon = "bi_5.png";

                        // Type 8 shows the raw value as the button text, unlike types 4, 6 and 7,
                        // which show a configured label.
                        contentBuilder.addStyledButton(inflater, field.getString("value"), 0, icon, -1, new FieldClickListener(8, field.getString("value")));
                        break;
                }
            }
        }

        // Report User
        contentBuilder.addButton(inflater, "Report this User", null, "bi_31.png", -1, new ReportFromMenuListener(this));

        // Block User
        contentBuilder.addButton(inflater, "Block this User", null, "bi_62.png", -1, new BlockUserListener(this));
    }

    /**
     * Draws each field of type -1 to 3 as a name label over an indented value. An absent or empty
     * fields array returns early, and then no spacer is added.
     */
    public void addFieldsSection(ItemBuilder contentBuilder) throws JSONException {
        if (!profileData.has("fields")) {
            return;
        }

        JSONArray fields = profileData.getJSONArray("fields");

        if (fields.length() == 0) return;

        // Logs the whole fields array before rendering.
        Logger.log(fields.toString());

        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);

            switch (field.getInt("type")) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                    hasSections = true;
                    contentBuilder.addLabel(field.getString("name"), false, false, margin, -1);
                    String info = field.getString("value");
                    // The value is indented on the left by margin, under its label.
                    contentBuilder.addText(info, new int[] {margin, 0, 0, 0}, margin, -1);
                    break;
            }
        }

        // The spacer is added whenever fields is non-empty, even if no field had a type shown
        // here.
        View spacer = new View(requireContext());
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin));
        spacer.setBackgroundColor(Color.WHITE);

        contentBuilder.addView(spacer);
    }

    /**
     * Sets fullName and the header texts and updates isMe. With noData true it stops after the
     * name, so position, organisation, isMe and the action bar are left unchanged. Example: title
     * "", first "Ann", last "Lee" gives "Ann Lee".
     */
    public void bindHeader(ItemBuilder contentBuilder, boolean noData) throws JSONException {
        String title = profileData.getString("title");
        String first = profileData.getString("firstName");
        String last = profileData.getString("lastName");

        fullName = String.format(
                Locale.ENGLISH,
                "%s%s %s",
                !TextUtils.isEmpty(title) ? title + " " : "",
                first,
                last);

        nameText.setText(fullName);

        if (noData) return;

        String pos = profileData.getString("position");

        // An empty position removes the view from the header entirely, rather than leaving it
        // hidden, so the organisation line moves up.
        if (!noData && !TextUtils.isEmpty(pos)) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(pos);
        } else {
            ((ViewGroup) positionText.getParent()).removeView(positionText);
        }

        String org = profileData.getString("organisation");

        if (!noData && !TextUtils.isEmpty(org)) {
            organisationText.setVisibility(View.VISIBLE);
            organisationText.setText(org);
        } else {
            ((ViewGroup) organisationText.getParent()).removeView(organisationText);
        }

        contentView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

        // isMe must be set before createActionBar on the next line, and before the sections that
        // populateView adds after this method.
        isMe = profileData.getBoolean("me");

        // createActionBar can return null, for a blocked user or when no action applies; then no
        // action bar is added.
        View actionBar = createActionBar();

        if (!noData && actionBar != null) {
            contentBuilder.addHeaderView(actionBar);
        }
    }

    /**
     * Shown only when config value 235/1/3 is "1". Adds a header, an 8dp gap, and an inflated card
     * with points, rank and achievement count.
     */
    public void addPointsCard(ItemBuilder contentBuilder) throws JSONException {
        if (!settings.getValue(235, 1, 3).equals("1")) {
            return;
        }

        hasSections = true;

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        contentBuilder.addHeader(settings.getLabel(203), true);

        //A bit of a space
        View space = new View(this.requireContext());
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, this.requireContext())));
        contentBuilder.addView(space);

        // Inflated with a null parent, so the LayoutParams set below decide its size inside the
        // builder's layout.
        ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.profile_achievement_section, null);
        cardView.setBackgroundColor(getResources().getColor(R.color.button_text_color));

        TextView pointsText = cardView.findViewById(R.id.profile_achievements_points_text_2);
        pointsText.setText(settings.getLabel(Logger.POINTS_LABEL));

        // Elevation is applied only when AppUtils reports support; otherwise the card stays flat.
        if (AppUtils.supportsElevation()) {
            cardView.setElevation(AppUtils.dpToPx(3, this.requireContext()));
        }

        LinearLayout.LayoutParams cardLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayout.setMargins(margin, 0, margin, margin);
        cardView.setLayoutParams(cardLayout);

        View pointsIcon = cardView.findViewById(R.id.profile_achievements_points_icon_background);
        View placeIcon = cardView.findViewById(R.id.profile_achievements_place_icon_background);
        View achievementsIcon = cardView.findViewById(R.id.profile_achievements_achievements_icon_background);
        // One GradientDrawable instance is shared by all three icon backgrounds, so changing it
        // later changes all three.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int rad = AppUtils.dpToPx(48, this.requireContext());
        // Eight values give x and y radii for four corners; 48dp on each rounds the icon
        // backgrounds fully at their sizes.
        shape.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
        shape.setColor(settings.getColor(11));
        pointsIcon.setBackgroundDrawable(shape);
        placeIcon.setBackgroundDrawable(shape);
        achievementsIcon.setBackgroundDrawable(shape);

        TextView placeText = cardView.findViewById(R.id.profile_achievements_place_text_2);
        placeText.setText(settings.getLabel(Logger.PLACE_LABEL));

        String suffix;

        // An empty position or "-1" shows "Unranked". Otherwise the number is shown with the
        // suffix from ordinalSuffix, so a position of 3 shows "3" followed by that suffix.
        if (TextUtils.isEmpty((profileData.getString("LeaderboardPosition"))) || profileData.getString("LeaderboardPosition").equals("-1")) {
            TextView text1 = cardView.findViewById(R.id.profile_achievements_place_text_1);
            text1.setText("Unranked");
        } else {
            suffix = AppUtils.ordinalSuffix(profileData.getInt("LeaderboardPosition"));
            TextView text1 = cardView.findViewById(R.id.profile_achievements_place_text_1);
            text1.setText(profileData.getString("LeaderboardPosition") + suffix);
        }

        // The pattern groups digits in threes: 1234567 points show as "1,234,567" under an English
        // locale; the separator follows the default locale.
        DecimalFormat numberFormat = new DecimalFormat("#,###,###,###");

        TextView pointsValueText = cardView.findViewById(R.id.profile_achievements_points_text_1);
        pointsValueText.setText( numberFormat.format(profileData.getInt("LeaderboardPoints")));

        TextView achievementCountText = cardView.findViewById(R.id.profile_achievements_achievements_text_1);

        // Shows earned over available: the length of AchievementList over the number of item-group
        // 236 entries under 235/1. getJSONArray throws when AchievementList is missing, and this
        // card is then not added.
        achievementCountText.setText( profileData.getJSONArray("AchievementList").length() + "/" + ItemRepository.getItems(requireContext(), 235, 1, 236).size() );

        TextView achievementLabelText = cardView.findViewById(R.id.profile_achievements_achievements_text_2);
        achievementLabelText.setText( settings.getLabel(201) );

        contentBuilder.addView(cardView);
    }

    /**
     * Shows only the name and a search placeholder. The noData flag makes bindHeader skip the rest
     * of the header, and all exceptions are dropped silently.
     */
    public void showEmptyState() {
        ItemBuilder contentBuilder = new ItemBuilder(getHostActivity(), contentView);
        contentBuilder.reset();
        try {
            bindHeader(contentBuilder, true);
            showPlaceholder(null,AppConfig.getInstance(this.requireContext()).getLabel(Logger.SEARCH_HINT), R.drawable.icon_magnifying_glass);
            loadHeaderImage();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the profile's own "image" when it is present and non-empty. Otherwise it falls back to
     * the module image, but only when the header is a ScalableImageView. A header that is not an
     * ImageView gets no image.
     */
    public void loadHeaderImage() throws JSONException {
        if (blocked) {
            return;
        }

        if (headerView instanceof ImageView) {
            if (!profileData.has("image") || TextUtils.isEmpty(profileData.getString("image"))) { //First check for image supplied by profile data
                if (headerView instanceof ScalableImageView) {
                    AppConfig settings = AppConfig.getInstance(getHostActivity());

                    ((ScalableImageView)headerView).ratio = settings.getImageScale();

                    String imgUrl = ItemRepository.getImageUrl(getHostActivity(), moduleArgs.moduleId, imageKey);
                    if (imgUrl != null && imgUrl.length() > 3) {
                        Picasso.get()
                                .load(Config.imageBaseUrl + imgUrl)
                                .placeholder(R.drawable.header_generic_2)
                                .into(((ScalableImageView) headerView));
                    }
                }
            } else { //Otherwise load by url
                BitmapLoadTask imgTask = new BitmapLoadTask(getHostActivity(), settings.getCachePath(), profileData.getString("image"), (ImageView)headerView, false);
                // The thread-pool executor lets this download run alongside other AsyncTasks
                // instead of waiting on the default serial queue.
                imgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void createHeader() {
        // Builds the coloured header under the banner. Position and organisation start hidden with
        // a space as text, until bindHeader fills or removes them.
        int pad = AppUtils.dpToPx(10, getHostActivity());
        headerLayout = new LinearLayout(getHostActivity());
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header sits under the current headerId. headerId
        // is then moved to this layout so later views stack under it.
        headerLayoutParams.addRule(RelativeLayout.BELOW, headerViewId);
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setPadding(pad, pad, pad, pad);
        headerLayout.setBackgroundColor(settings.getColor(8));
        headerLayout.setId(R.id.def_subheader);

        nameText = new TextView(getHostActivity());
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameText.setLayoutParams(titleLayout);
        nameText.setTextColor(settings.getColor(9));
        nameText.setTextSize(20);
        // "Loading..." stays visible until bindHeader replaces it with the real name.
        nameText.setText("Loading...");
        headerLayout.addView(nameText);

        positionText = new TextView(getHostActivity());
        LinearLayout.LayoutParams positionTextLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionText.setLayoutParams(positionTextLayout);
        positionText.setTextColor(settings.getColor(9));
        positionText.setTextSize(18);
        positionText.setText(" ");
        positionText.setVisibility(View.GONE);
        headerLayout.addView(positionText);

        organisationText = new TextView(getHostActivity());
        LinearLayout.LayoutParams organisationTextLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        organisationText.setLayoutParams(organisationTextLayout);
        organisationText.setTextColor(settings.getColor(9));
        organisationText.setTextSize(15);
        organisationText.setText(" ");
        organisationText.setVisibility(View.GONE);
        headerLayout.addView(organisationText);


        // Added to rootLayout directly, outside the content that ItemBuilder rebuilds, so it
        // survives each reset.
        rootLayout.addView(headerLayout);

        headerViewId = headerLayout.getId();
    }

    /**
     * With neither identifier it shows the no-data placeholder and makes no request. Otherwise it
     * shows the loader and sends a request of type 4 through LoadProfileTask.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadProfile() {
        if (TextUtils.isEmpty(profileId) && TextUtils.isEmpty(badgeReference)) {
            showPlaceholder(null, "", R.drawable.no_data);
            return;
        }

        showLoading();

        JSONObject config = AppConfig.createRequest(getHostActivity(), 4);

        try {
            // badgeReference takes precedence: the request then carries the badge and the fixed
            // publicId shown, and profileId is not sent.
            if (!TextUtils.isEmpty(badgeReference)) {
                config.put("badgeReference", badgeReference);
                config.put("publicId", "00000000-0000-0000-0000-000000000000");
            } else if (!TextUtils.isEmpty(profileId)) {
                config.put("publicId", profileId);
            }
        } catch (Exception ignored) {

        }

        LoadProfileTask task = new LoadProfileTask(this, Config.getServiceUrl());
        task.execute(config);
    }

    /**
     * Opens the request screen for either a profile or a meeting. If both ids were given, only
     * refProfileId would be sent. pendingAction is set first so that resendPending reloads the
     * profile afterwards.
     */
    protected void openProfileRequest(View v, String profileId, String meetingId) {
        pendingAction = true;

        ProfileRequestFragment requestFragment = new ProfileRequestFragment();
        ModuleArgs args = ActivityLauncher.createArgs(requireContext(), 800);
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (profileId != null) {
            params.put("refProfileId", profileId);
        } else if (meetingId != null) {
            params.put("meetingId", meetingId);
        }
        requestFragment.init(args, 1, this);
        requestFragment.setParams(params);
        requestFragment.setRequestCode(requestCode);
        ((ModuleHost) getHostActivity()).showFragment(requestFragment, requestCode, true);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void resendPending() {
        if (pendingAction) {
            if (!TextUtils.isEmpty(profileId)) {
                showLoading();
                JSONObject config = AppConfig.createRequest(getHostActivity(), 4);
                try {
                    config.put("publicId", profileId);
                } catch (Exception ex) {
                    hideLoading();
                    return;
                }

                ResendPendingTask task = new ResendPendingTask(this, Config.getServiceUrl());
                task.execute(config);
                pendingAction = false;
            }
        }
    }

    /**
     * Repeats the meeting decision from addActionRows on the existing meetingButton, updating its
     * text and click target. If neither branch applies, the button keeps its old text and
     * listener. JSON errors are dropped.
     */
    protected void bindMeetingButton() {
        if (!isMe && settings.hasFeature(32768)) {
            TextView buttonText = (TextView) meetingButton.findViewById(R.id.generic_button_text);
            try {
                String meetingId = null;
                if (profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null")) {
                    meetingId = profileData.getString("MeetingId");
                }

                if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                    buttonText.setText(profileData.getString("MeetingDescription"));
                    String selectedMeetingId = meetingId;
                    meetingButton.setOnClickListener((v) -> onMeetingRequestClick(selectedMeetingId, v));
                } else {
                    int permissions = settings.getUser().getInt("permissions");
                    boolean adminOrManagePermission = ((permissions & Logger.PERMISSION_ADMIN) == Logger.PERMISSION_ADMIN || (permissions & Logger.PERMISSION_MANAGE) == Logger.PERMISSION_MANAGE);
                    if (settings.getValue(800, 1, 3).equals("1") && !adminOrManagePermission) {
                        buttonText.setText(settings.getLabel(8000));
                        meetingButton.setOnClickListener((v) -> onProfileRequestClick(v));
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    private void onProfileRequestClick(View v) {
        openProfileRequest(v, profileId, null);
    }

    private void onMeetingRequestClick(String meetingId, View v) {
        openProfileRequest(v, null, meetingId);
    }

    /**
     * blocked is computed before the view choice, so both populateView and loadProfile see the
     * current block state.
     */
    @Override
    public void onSetupLayout(RelativeLayout root) {
        super.onSetupLayout(root);

        BlockRepository blockersRepo = new BlockRepository();
        blocked = blockersRepo.isBlocked(requireContext(), profileId);

        if (profileData == null) {
            loadProfile();
        } else {
            populateView();
        }
    }

    /**
     * Builds the Notes/Favourites bar. It returns null for a blocked user, or when the connect and
     * notes modules are both off, there is no badge reference and the profile is not the viewer's
     * own. Tracking and comments are always removed.
     */
    @Override
    public View createActionBar() {
        if (blocked) {
            return null;
        }

        boolean showNotes = settings.isModuleEnabled(3);
        boolean showConnect = settings.isModuleEnabled(2);
        if (!showConnect && !showNotes && TextUtils.isEmpty(badgeReference) && !isMe) {
            return null;
        }

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        ViewGroup actionBar = (ViewGroup) inflater.inflate(R.layout.action_bar, null);
        notesContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_notes);
        favouritesContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_favourites);
        actionBar.removeView((View) actionBar.findViewById(R.id.action_bar_tracking));
        actionBar.removeView((View) actionBar.findViewById(R.id.action_bar_comments));

        // For someone else's profile, the owner-only actions are removed. For the viewer's own
        // profile, the favourites slot becomes an Edit Profile button and notes are removed.
        if (!isMe) {
            actionBar.removeView(ownerActionContainer);

            if (showConnect) {
                NoteRepository notesRepo = new NoteRepository(requireContext());
                Note note = notesRepo.find("pc-"+profileId, 6);

                // Connected means a note of type 6 keyed "pc-" plus the id, with content "1". A
                // connected profile shows the tinted icon and "Connected" text, and no click
                // listener is set.
                boolean connected = (note != null && note.content.equals("1"));

                if (connected) {
                    ((ImageView) favouritesContainer.getChildAt(0)).setImageBitmap(BitmapUtils.tintBitmap(getHostActivity(),
                            R.drawable.actionbar_connected, settings.getColor(11)));
                    ((TextView) favouritesContainer.getChildAt(1)).setText("Connected");
                } else {
                    // The tinted bookmark icon shows only when the profile is already bookmarked;
                    // the label and click listener are set either way.
                    if (BookmarkManager.isBookmarked(getHostActivity(), profileId)) {
                        ((ImageView) favouritesContainer.getChildAt(0)).setImageBitmap(BitmapUtils.tintBitmap(getHostActivity(),
                                R.drawable.actionbar_bookmark, settings.getColor(11)));
                    }
                    ((TextView) favouritesContainer.findViewById(R.id.action_bar_favourites_text)).setText(settings.getLabel(12));
                    favouritesContainer.setOnClickListener(new FavouriteClickListener(this));
                }
            }

            if (!showNotes) {
                actionBar.removeView(notesContainer);
            } else {
                NoteRepository notesRepo = new NoteRepository(requireContext());
                // Notes are stored as JSON under "prfn-" plus the id, with type 7. A null note or
                // bad JSON throws inside the try and leaves notetext empty, so the icon stays
                // untinted.
                Note notes = notesRepo.find("prfn-" + profileId, 7);
                String notetext = "";
                try {
                    JSONObject noteObj = new JSONObject(notes.content);
                    notetext = noteObj.getString("notes");
                } catch (Exception ex) {  }

                if (notes != null && !TextUtils.isEmpty(notetext)) {
                    ((ImageView) notesContainer.getChildAt(0)).setImageBitmap(BitmapUtils.tintBitmap(getHostActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getHostActivity()).getColor(11)));
                }
                ((TextView) actionBar.findViewById(R.id.action_bar_notes_text)).setText(settings.getLabel(14));
                notesContainer.setOnClickListener(new NotesClickListener(this));
            }
        } else {
            ((ImageView) actionBar.findViewById(R.id.action_bar_favourites_icon)).setImageResource(R.drawable.edit_profile_icon);
            ((TextView) actionBar.findViewById(R.id.action_bar_favourites_text)).setText(settings.getLabel(Logger.EDIT_PROFILE_LABEL));
            actionBar.removeView((View) notesContainer);
            // In this case favouritesContainer opens profile editing instead of bookmarking.
            favouritesContainer.setOnClickListener(new EditProfileClickListener(this));
        }

        return actionBar;
    }

    /**
     * Sets settings and the 16dp margin, which createHeader, the sections and createActionBar all
     * read, so this must run before them.
     */
    @Override
    public void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        settings = AppConfig.getInstance(requireContext());
        margin = AppUtils.dpToPx(16, requireContext());
    }

    /**
     * Must be set before onSetupLayout, which uses the id for the block check and the profile
     * request.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * When set, loadProfile looks the profile up by badge instead of by profileId.
     */
    public void setBadgeReference(String badgeReference) {
        this.badgeReference = badgeReference;
    }
}
