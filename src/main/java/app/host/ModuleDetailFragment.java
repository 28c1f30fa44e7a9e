/*
 * Builds the detail screen for one content item, identified by moduleArgs.templateId and moduleId,
 * as an abstract Fragment that subclasses finish through buildBody and a set of overridable hooks.
 * onCreateView restores those ids from the arguments bundle when needed, loads the visit status,
 * related items and items, and shows any pending action dialogs. It then calls buildContentView,
 * which stacks header, subheader, optional extra view, sponsor banner and shadow inside
 * contentLayout before handing it to buildBody. Views are stacked through the shared
 * lastSubheaderId and bannerId fields, and the many add...Items helpers turn AppConfig and
 * ItemRepository data into rows on an ItemBuilder. buildActionBar decides which action buttons
 * exist, and checkForUpdates and applyStatusResponse act only on those buttons and on the view
 * registered under tag 550.
 */
package app.host;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.BadgeView;
import au.supplynation.connect24.R;

import app.bookmark.BookmarkManager;
import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.data.Displayable;
import app.data.ItemFilter;
import app.data.TrackingRepository;
import app.data.VisitStatus;
import app.dialog.ActionDialog;
import app.dialog.AlertDialog2;
import app.dialog.HeaderCard;
import app.model.ContentItem;
import app.model.ItemRepository;
import app.session.CommentListFragment;
import app.style.StatusColors;
import app.tracking.TrackerHelper;
import app.ui.ActionArgs;
import app.ui.ActionRequest;
import app.ui.ActivityLauncher;
import app.ui.ItemBuilder;
import app.ui.ItemSpec;
import app.ui.ItemViewFactory;
import app.ui.ModuleArgs;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapLoadTask;
import app.util.BitmapUtils;
import app.util.CalendarHelper;
import app.util.Config;
import app.util.DialogHelper;
import app.util.ItemClickListener;
import app.util.ItemComparator;
import app.util.Logger;
import app.util.ModuleHost;
import app.util.ModuleReporter;
import app.util.RangeFormatter;
import app.util.SessionFormatter;
import app.util.SponsorResolver;
import app.web.WebLoader;
import app.web.WebRefreshHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * ModuleDetailFragment
 *
 * Description: Provides a visual representation of a module (ContentItem)
 *
 */

@SuppressLint("DefaultLocale")
public abstract class ModuleDetailFragment extends androidx.fragment.app.Fragment implements Displayable {

    /**
     * Fragments are re-created through this no-argument constructor, so the item to show is passed
     * in later through setModule or the arguments bundle rather than here.
     */
    public ModuleDetailFragment() {

        // Required empty public constructor
        selectedFilters = new ArrayList<>();
    }

    /**
     * Passed on unchanged to child fragments such as the comment list opened from
     * handleActionClick.
     */
    public Displayable callbackHost;

    /**
     * Layout settings for the item's template; null until setModule runs or onCreateView rebuilds
     * it from the arguments bundle, and getTemplateId returns 0 while it is null.
     */
    public ModuleArgs moduleArgs;
    /**
     * Settings for the child template, filled by loadSecondaryArgs and read by
     * refreshSecondaryItems to decide whether related items get their own children reloaded.
     */
    public ModuleArgs secondaryArgs;

    /**
     * Children under moduleArgs.childTemplateId, narrowed by selectedFilters when any are set;
     * loadRelatedItems leaves it untouched when there is no child template.
     */
    public ArrayList<ContentItem> relatedItems;
    public ArrayList<ContentItem> pendingItems;

    protected ArrayList<ItemFilter> extraFilters;

    /**
     * Created by initClickListener at the start of buildContentView; row helpers pass it straight
     * to ItemBuilder, so rows built before then receive null.
     */
    protected View.OnClickListener defaultClickListener;

    public int moduleId;
    /**
     * Depth of this screen in the host's page stack; child screens are pushed with pageIndex + 1
     * and launchAction passes it on to ActivityLauncher.
     */
    public int pageIndex = 0;
    public int pageCount = 0;

    public ArrayList<ItemFilter> selectedFilters = new ArrayList<>();

    /**
     * Favourites button found by buildActionBar, or null when favourites are not shown for this
     * module.
     */
    public ViewGroup favouritesButton;

    /**
     * Like favouritesButton, these are filled by buildActionBar and set back to null when the
     * matching button is removed; applyStatusResponse and checkForUpdates test actionBarComments
     * and actionBarTracking for null before touching the badge or asking for visit updates.
     */
    protected ViewGroup notesButton;
    protected ViewGroup actionBarContainer;
    protected ViewGroup actionBarComments;
    protected ViewGroup actionBarTracking;

    /**
     * Id of the lowest view stacked so far in contentLayout. Each subheader is laid out BELOW it
     * and then becomes it, and the empty state and message layouts hang below it too; while it is
     * 0, RelativeLayout treats the BELOW rule as having no anchor.
     */
    protected int lastSubheaderId = 0;

    /**
     * Items of this module loaded in onCreateView; showActionDialogs scans them for dialog items.
     */
    protected ArrayList<ContentItem> items;
    private ProgressDialog progressDialog;
    public RelativeLayout contentLayout;
    protected RelativeLayout emptyStateLayout;
    public LinearLayout subheaderLayout;
    public HeaderCard headerView;
    protected View extraView;
    protected View shadowView;
    /**
     * Lazily created map from an integer tag to a view, filled by registerView; tag 550 is the
     * interactive-session view that checkForUpdates and applyStatusResponse look for.
     */
    private HashMap<Integer, View> viewsById;
    protected ViewGroup parentContainer;

    /**
     * Loaded in onCreateView when null; markVisited and markNotVisited replace it with a fresh
     * copy from TrackingRepository before saving.
     */
    public VisitStatus visitStatus;

    /**
     * Id of the sponsor banner once buildContentView adds one, else 0; layouts added later use it
     * to stop above the banner instead of aligning to the bottom of the parent.
     */
    protected int bannerId = 0;
    /**
     * Together with shouldAnimateIn and the host not being embedded, decides whether
     * buildContentView hides header and subheader for a delayed reveal.
     */
    protected boolean animateIn = true;
    public float imageScale;

    /**
     * The built content view, cached so that onCreateView hands back the same view when the
     * fragment's view is created again.
     */
    public View rootView;
    /**
     * Sponsor module id resolved in buildContentView when the banner is enabled; handleActionClick
     * reads it for the banner tap and its report.
     */
    public int sponsorId;
    /**
     * Arguments stored by setLayoutArguments, with the current template and module ids filled in
     * when the caller left them out.
     */
    protected ActionRequest layoutArgs;

    /**
     * Context received in onAttach; loadHeaderImage uses it to read the header scale.
     */
    private Context hostContext;
    /**
     * Spinner added by showLoadingSpinner and removed from rootView by hideLoadingSpinner.
     */
    private ProgressBar loadingSpinner;

    /**
     * Dispatches a tap by view id. The ids match the style numbers that addOptionItems and
     * addDetailRows hand to ItemBuilder.addRow, and 6 is the tag the sponsor banner receives in
     * buildContentView. Ids without a case do nothing.
     */
    final void handleActionClick(int viewId) {
        AppConfig config = AppConfig.getInstance(getActivity());

        switch (viewId) {
            case 102:

                // Opens the comment list one page deeper than this screen, pointed at this module
                // through a ContentItem, and pushes it onto the host with true as the last
                // argument.
                CommentListFragment commentListFragment = new CommentListFragment();
                commentListFragment.setModule(ActivityLauncher.getDefaultArgs(), 0, this.callbackHost);

                commentListFragment.setPageIndex(this.pageIndex + 1);

                commentListFragment.setItem(new ContentItem(moduleId, moduleArgs.templateId));

                getActivityHost().pushFragment(commentListFragment, pageIndex, true);

                break;

            /* Contact details */
            case 110:
                // Each contact case reads the config value stored under the same number as the
                // view id, for this module, and hands it to the matching DialogHelper call.
                DialogHelper.sendEmail(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 110));
                break;
            case 111:
                DialogHelper.call(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 111));
                break;
            case 112:
                DialogHelper.sendSms(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 112));
                break;
            case 113:
                DialogHelper.openWebsite(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 113));
                break;
            case 114:
                DialogHelper.showFax(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 114));
                break;
            case 115:
                DialogHelper.showMap(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 115));
                break;
            case 116:
                DialogHelper.showAbn(getActivity(), config.getValue(moduleArgs.templateId, moduleId, 116));
                break;

            /* Provider */
            case 108:
                // Feature 8192 decides how the provider action is launched: with it, value 1 and
                // an ActionRequest carrying ActionArgs(86, moduleId); without it, value 0 and a
                // ContentItem for this module.
                if (AppConfig.getInstance(requireContext()).hasFeature(8192)) {

                    ActionRequest actionRequest = new ActionRequest();
                    actionRequest.options.args = new ActionArgs(86, moduleId);
                    launchAction(96, 1, actionRequest);

                } else
                    launchAction(96, 0, new ContentItem(moduleId, moduleArgs.templateId));
                break;

            /* Session */
            case 107:
                // The value passed is the id the config links to this module under 201, the same
                // link addOptionItems checks before showing the row.
                launchAction(201, config.getLinkedId(moduleArgs.templateId, moduleId, 201), new ContentItem(moduleId, moduleArgs.templateId));
                break;

            case 6:
                // Launch sponsor link
                int actionId = config.getIntValue(6, sponsorId, 131);
                int actionValue = config.getIntValue(6, sponsorId, 132);

                ModuleReporter.report(getActivity(), 6, sponsorId);

                if (actionId != 0 && actionValue != 0)
                    launchAction(actionId, actionValue, null);

                break;
        }
    }

    /**
     * Shows the generic header first, then replaces it through BitmapUtils with the module's
     * header image from ItemRepository when that name is longer than three characters; a shorter
     * or null name keeps the generic image.
     */
    protected void loadBannerHeader(RelativeLayout group, final ScalableImageView imageView, int margins, String imageUrl) {

        String sponsorImageUrl;

        AppConfig config = AppConfig.getInstance(getActivity());

        imageView.setImageResource((R.drawable.header_generic_2));
        // Load module header file
        sponsorImageUrl = ItemRepository.getHeaderImage(getActivity(), moduleArgs.templateId, moduleId);

        if (sponsorImageUrl != null && sponsorImageUrl.length() > 3) {
            BitmapUtils.loadImage(getActivity(), imageView, sponsorImageUrl, true);

        }

    }

    /**
     * Subclasses return true to skip the built-in ScalableImageView header in buildContentView;
     * headerView then stays null unless the subclass sets it, which also changes where
     * showEmptyState places its layout.
     */
    protected boolean hasHeader() {
        return false;
    }

    /**
     * Shows the no_dataw image at once and schedules ImageFadeTask on it 300 ms later; new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    final void showPlaceholderImage(final ImageView imageView) {
        imageView.setImageResource(R.drawable.no_dataw);
        final Handler handler = new Handler();
        handler.postDelayed(new ImageFadeTask(this, imageView), 300);
    }

    /**
     * Only hides the layout; showEmptyState later finds it still set and makes it visible again
     * instead of building a new one.
     */
    protected void hideEmptyState() {

        if (emptyStateLayout != null)
            emptyStateLayout.setVisibility(View.GONE);
    }


    /**
     * With selected filters, children come from getFilteredChildren, otherwise from getChildren.
     * The two calls take the template ids in different orders, so keep each call's argument order
     * as it stands when editing.
     */
    public void loadRelatedItems(boolean update) {

        // Only load items if sub module exists
        if (moduleArgs == null || moduleArgs.childTemplateId <= 0)
            return;

        // Load related items
        if (selectedFilters.size() > 0)
            relatedItems = ItemRepository.getFilteredChildren(getActivity(), moduleArgs.childTemplateId, moduleArgs.templateId, moduleId, selectedFilters);
        else
            relatedItems = ItemRepository.getChildren(getActivity(), moduleArgs.templateId, moduleId, moduleArgs.childTemplateId);

    }

    /**
     * Empty hooks that subclasses override to react to a row being selected or deselected at a
     * position.
     */
    protected void onRowSelected(int position) {
    }

    protected void onRowDeselected(int position) {
    }

    /**
     * Apply status check results to the detail view
     *
     * @param data Status data
     */
    protected void applyStatusResponse(final JSONObject data) {
        // Any exception, such as a missing JSON key, ends the update silently, so later sections
        // are skipped once an earlier one throws. Responses whose response field is not 200 change
        // nothing.
        try {
            if (data.getInt("response") != 200)
                return;

            // A visited report persists the visited flag and tints the tracking tick, but only
            // when the tracking button exists.
            if (actionBarTracking != null && data.has("visited") && data.getBoolean("visited")) {
                markVisited();
                showVisitedTick();
            } else if (data.has("visited") && !data.getBoolean("visited") && visitStatus.visited) {
                // When the server reports not visited while the local status still says visited,
                // the local flag is cleared and saved and the tick returns to its untinted icon.
                markNotVisited();
                ((ImageView) actionBarTracking.getChildAt(0)).setImageResource(R.drawable.icon_tick);
            }

            // The badge is highlighted when no visit status is loaded, when no last-seen comment
            // time is stored, or when the stored time sorts before latestCommentTime. compareTo
            // compares text, so times must use a form whose text order matches time order: stored
            // "a1" against latest "a2" highlights, the reverse does not.
            if (actionBarComments != null && data.has("numComments")) {
                // Highlight when there are comments newer than the last seen one
                boolean highlighted = visitStatus == null;

                if (!highlighted) {
                    String latestCommentTime = data.getString("latestCommentTime");

                    highlighted = TextUtils.isEmpty(visitStatus.lastCommentTime) || visitStatus.lastCommentTime.compareTo(latestCommentTime) < 0;
                }

                updateCommentsBadge(data.getInt("numComments"), highlighted);
            }

            // Tag 550 is the view registered for the interactive session; without it, or without
            // interactiveSessionStatus in the data, this block is skipped.
            View interactiveSession = getRegisteredView(550);

            if (data.has("interactiveSessionStatus") && interactiveSession != null) {
                int status = data.getInt("interactiveSessionStatus");

                // Status
                switch (status) {
                    // Statuses 0 to 4 show config texts 90 to 94; any other status leaves the
                    // subheader text as it was, though the colour and header text are still set.
                    case 0:
                        ((TextView) interactiveSession.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getText(90));
                        break;
                    case 1:
                        ((TextView) interactiveSession.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getText(91));
                        break;
                    case 2:
                        ((TextView) interactiveSession.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getText(92));
                        break;
                    case 3:
                        ((TextView) interactiveSession.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getText(93));
                        break;
                    case 4:
                        ((TextView) interactiveSession.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getText(94));
                        break;
                }

                // Set color
                interactiveSession.findViewById(R.id.is_button_indicator).setBackgroundColor(StatusColors.forStatus(status));

                // Link handlers
                if (status == 1 || status == 2) {
                    // Statuses 1 and 2 tap through StatusClickListener and 3 through
                    // InteractiveClickListener. Other statuses set no listener, so one attached by
                    // an earlier response stays in place.
                    interactiveSession.setClickable(true);
                    interactiveSession.setOnClickListener(new StatusClickListener(this));

                }

                if (status == 3) {
                    interactiveSession.setClickable(true);
                    interactiveSession.setOnClickListener(new InteractiveClickListener(this));

                }

                // Update header text
                ((TextView) interactiveSession.findViewById(R.id.is_button_header)).setText(AppConfig.getInstance(getActivity()).getText(89));
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }


    /**
     * Needs items and visitStatus set, which onCreateView does before calling it. Only items of
     * template 900 produce a dialog, one per item, shown in list order.
     */
    protected void showActionDialogs() {

        // Display action dialogs
        for (ContentItem item : items) {

            // Dialogs flagged 2 show only while visitStatus.viewed is false. onCreateView sets that flag
            // right after calling this method, so those dialogs show on the first view only.
            if (item.getTemplateId() == 900) {

                prepareItemChecks();

                // Skip dialogs flagged to show once after the module was viewed
                if (!visitStatus.viewed || !AppConfig.getInstance(getActivity()).isFlagged(item, 2)) {

                    // A linked module id of 0 under 216 means there is no separate dialog module,
                    // so the item itself builds the dialog; any other id shows that linked
                    // module's dialog instead.
                    int dialogItem;

                    //Check for linked modal module
                    if ((dialogItem = AppConfig.getInstance(getActivity()).getLinkedModuleId(item, 216)) == 0) {

                        // No module linked to dialog, build internally
                        new ActionDialog(getActivity(), getActivityHost(), item).show();

                    } else {

                        // Module linked to dialog, show external
                        new ActionDialog(getActivity(), getActivityHost(), new ContentItem(dialogItem, 216)).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the view previously stored under the tag, or null, as HashMap.put does; a second
     * call with the same tag replaces the first view.
     */
    protected View registerView(int tag, View view) {

        if (viewsById == null)
            viewsById = new HashMap<>();

        return viewsById.put(tag, view);
    }

    /**
     * Only the first requested permission is examined, and only WRITE_CALENDAR is acted on, using
     * the first grant result. The base class is called afterwards in every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (permissions != null && permissions.length > 0) {

            // Handle permissions response
            switch (permissions[0]) {
                case Manifest.permission.WRITE_CALENDAR:
                    onCalendarPermissionResult(grantResults[0]);
                    break;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A grant adds this module to the calendar; a SecurityException from that call and a denial
     * both show the same unable-to-use-calendar toast.
     */
    public void onCalendarPermissionResult(int response) {
        // Handle allow/deny response

        if (response == PackageManager.PERMISSION_GRANTED) {

            try {

                // Log event to calendar
                CalendarHelper.addToCalendar(getActivity(), getTemplateId(), getModuleId());

            } catch (java.lang.SecurityException e) {

                Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();

        }
    }

    // Update comments badge
    protected void updateCommentsBadge(int count, boolean highlight) {

        // A zero or negative count is never highlighted. For example count 3 with highlight true
        // gets colour 0xFFD34836, while count 0 with highlight true gets 0xFF7E7E7E. Needs
        // actionBarComments to be non-null, and BadgeUpdateTask runs on the badge 800 ms later.
        if (!highlight || count <= 0)
            highlight = false;

        BadgeView badge = (BadgeView) actionBarComments.findViewById(R.id.action_bar_comments_badge);

        badge.setColors(highlight ? 0xFFD34836 : 0xFF7E7E7E, getResources().getColor(R.color.actionBarBackground));
        badge.setText(Integer.toString(count));

        // Flash
        final Handler handler = new Handler();
        handler.postDelayed(new BadgeUpdateTask(this, badge), 800);
    }

    /**
     * Adds rows for one option spec chosen by its style; styles without a case add nothing. Each
     * case first checks the config, so a row only appears when there is a value or link to act on.
     */
    public void addOptionItems(ItemBuilder rowBuilder, LayoutInflater inflater, ItemSpec extra, AppConfig config, ContentItem parentItem) {

        switch (extra.style) {

            case 102:
                if (config.hasValue(moduleArgs.templateId, moduleId, 106))
                    rowBuilder.addRow(inflater, config.getText(16), extra.style, "bi_33.png", defaultClickListener);
                break;

            // Style 104 adds one row with MenuItemListener(true); 105 adds the same row and then
            // falls through to case 103, which adds a second with MenuItemListener(false). Both
            // need the parent item to be a session: style 105 on a session gives two rows, on a
            // non-session none.
            case 104:
            case 105:

                // Check if session
                if (!SessionFormatter.isSession(config, parentItem.getTemplateId(), parentItem.getModuleId()))
                    break;

                rowBuilder.addRow(inflater, config.getText(24), 104, "bi_38.png", new MenuItemListener(this, parentItem.getTemplateId(), parentItem.getModuleId(), true));

                if (extra.style == 104)
                    break;

                // 105 also adds the row below
            case 103:
                if (SessionFormatter.isSession(config, parentItem.getTemplateId(), parentItem.getModuleId()))
                    rowBuilder.addRow(inflater, config.getText(25), 103, "bi_12.png", new MenuItemListener(this, parentItem.getTemplateId(), parentItem.getModuleId(), false));
                break;

            // Shown only when the config links this module to an id above 0 under 201, the same
            // link handleActionClick follows for id 107.
            case 107:
                if (config.getLinkedId(moduleArgs.templateId, moduleId, 201) > 0)
                    rowBuilder.addRow(inflater, config.getText(15), extra.style, "bi_11.png", defaultClickListener);
                break;

            // Shown only when value 150 of this module is non-empty; the row uses text 25, the
            // same text as the style 103 row.
            case 108:
                if (!TextUtils.isEmpty(config.getValue(moduleArgs.templateId, moduleId, 150)))
                    rowBuilder.addRow(inflater, config.getText(25), extra.style, "bi_17.png", defaultClickListener);
                break;
        }
    }

    /**
     * Builds contact rows for parentItem. For keys 110, 111, 112, 113 and 115 a value containing
     * ";" is split, trimmed and stripped of blank parts, each part getting an addValueRow with a
     * listener for that kind, e.g. "a; ;b" gives rows "a" and "b". A value without ";" becomes one
     * addRow keyed by its number and tapped through defaultClickListener; keys 114 and 116 always
     * take that path. Values are used without a null check, so getValue must return a string.
     */
    public void addDetailRows(ItemBuilder rowBuilder, LayoutInflater inflater, AppConfig config, ContentItem parentItem) {
        String value;

        // Values separated by ";" get one row each

        //email
        if ((value = config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 110)).contains(";")) {
            for (String email : value.split(";")) {
                email = email.trim();

                if (!TextUtils.isEmpty(email))
                    rowBuilder.addValueRow(inflater, email, email, "bi_7.png", new EmailLinkListener(this));

            }
        } else
            rowBuilder.addRow(inflater, value, 110, "bi_7.png", defaultClickListener);

        //phone
        if ((value = config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 111)).contains(";")) {
            for (String phone : value.split(";")) {
                phone = phone.trim();

                if (!TextUtils.isEmpty(phone))
                    rowBuilder.addValueRow(inflater, phone, phone, "bi_6.png", new PhoneLinkListener(this));

            }
        } else
            rowBuilder.addRow(inflater, value, 111, "bi_6.png", defaultClickListener);

        //mobile
        if ((value = config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 112)).contains(";")) {
            for (String mobile : value.split(";")) {
                mobile = mobile.trim();

                if (!TextUtils.isEmpty(mobile))
                    rowBuilder.addValueRow(inflater, mobile, mobile, "bi_5.png", new SmsLinkListener(this));

            }
        } else
            rowBuilder.addRow(inflater, value, 112, "bi_5.png", defaultClickListener);

        //web
        if ((value = config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 113)).contains(";")) {
            for (String web : value.split(";")) {
                web = web.trim();

                if (!TextUtils.isEmpty(web))
                    rowBuilder.addValueRow(inflater, web, web, "bi_4.png", new WebLinkListener(this));

            }
        } else
            rowBuilder.addRow(inflater, value, 113, "bi_4.png", defaultClickListener);

        //fax
        rowBuilder.addRow(inflater, config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 114), 114, "bi_1.png", defaultClickListener);

        //address
        if ((value = config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 115)).contains(";")) {
            for (String address : value.split(";")) {
                address = address.trim();

                if (!TextUtils.isEmpty(address))
                    rowBuilder.addValueRow(inflater, address, address, "bi_3.png", new MapLinkListener(this));

            }
        } else
            rowBuilder.addRow(inflater, value, 115, "bi_3.png", defaultClickListener);

        //ABN
        rowBuilder.addRow(inflater, config.getValue(parentItem.getTemplateId(), parentItem.getModuleId(), 116), 116, "bi_2.png", defaultClickListener);

    }

    /**
     * Stores the item and host, then mirrors the ids into the arguments bundle so onCreateView can
     * rebuild moduleArgs after re-creation; moduleArgs must not be null here.
     */
    public void setModule(ModuleArgs moduleArgs, int moduleId, Displayable callbackHost) {
        this.moduleArgs = moduleArgs;
        this.moduleId = moduleId;
        this.callbackHost = callbackHost;

        setTemplateAndModule(moduleArgs.templateId, moduleId);
    }

    /**
     * Any existing spinner is taken out of rootView first. The new one is centred in group with
     * 200 dp of top padding; if adding it fails, the error is logged and the field still refers to
     * the new spinner.
     */
    public void showLoadingSpinner(ViewGroup group) {

        if (loadingSpinner != null)
            hideLoadingSpinner();

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        Context context = group.getContext();

        loadingSpinner = new ProgressBar(context);

        loadingSpinner.setPadding(0, AppUtils.dpToPx(200, context), 0, 0);

        try {
            group.addView(loadingSpinner, spinnerParams);

        } catch (Exception ex) {

            Logger.error(ex.getMessage());
        }
    }

    /**
     * Looks up children of template 10 for the item and, when the lookup returns a list, hands
     * them to addGridItems, which itself returns early on an empty list.
     */
    public void addSphereItems(ItemBuilder rowBuilder, AppConfig config, LayoutInflater inflater, ContentItem item) {

        ArrayList<ContentItem> sphereItems = null;

        // Check if module has sphere items
        if ((sphereItems = ItemRepository.getChildren(getActivity(), item.getTemplateId(), item.getModuleId(), 10)) != null)
            addGridItems(rowBuilder, config, inflater, item, sphereItems);

    }

    /**
     * Builds the module's subheader below lastSubheaderId. With configured subheader rows, the
     * layout is added, and lastSubheaderId advanced, only if addSubheaderRows produced at least
     * one row; without them a single title from value 1 is always added.
     */
    protected void addHeaderSubheader() {

        // Add margins to each text view
        int horizontalSpace = AppUtils.dpToPx(16, getActivity());
        // 16 dp at the sides and 8 dp top and bottom, converted to pixels for the current screen.
        int verticalSpace = AppUtils.dpToPx(8, getActivity());

        subheaderLayout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams subheaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subheaderParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(subheaderParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);

        subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        // Add subheader rows
        if (moduleArgs.subheaderRows.size() > 0) {

            if (addSubheaderRows(subheaderLayout)) {

                contentLayout.addView(subheaderLayout);
                lastSubheaderId = subheaderLayout.getId();
            }
        } else {

            // Use default values
            TextView subheaderTitle = new TextView(getActivity());
            subheaderTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            subheaderTitle.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
            subheaderTitle.setText(AppConfig.getInstance(getActivity()).getValue(moduleArgs.templateId, moduleId, 1));
            subheaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));

            subheaderLayout.addView(subheaderTitle);

            contentLayout.addView(subheaderLayout);
            lastSubheaderId = subheaderLayout.getId();
        }

    }

    /**
     * Passes no subtitles, so addSubheader receives an empty array and adds only the title.
     */
    protected void addSimpleSubheader(String title) {

        addSubheader(title);

    }

    /**
     * Like addHeaderSubheader but with caller-given text: the layout is always added and becomes
     * the new lastSubheaderId, even when every subtitle is empty or null and skipped.
     */
    protected void addSubheader(String title, String... subtitles) {

        // Add margins to each text view
        int horizontalSpace = AppUtils.dpToPx(16, getActivity());
        int verticalSpace = AppUtils.dpToPx(8, getActivity());

        subheaderLayout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams subheaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subheaderParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(subheaderParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);

        subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        // Add title
        TextView subheaderTitle = new TextView(getActivity());

        LinearLayout.LayoutParams subheaderParamsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        subheaderTitle.setLayoutParams(subheaderParamsTitle);

        subheaderTitle.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        subheaderTitle.setText(title);
        subheaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));

        subheaderLayout.addView(subheaderTitle);

        // Add subtitles
        if (subtitles != null && subtitles.length > 0) {

            for (int index = 0; index < subtitles.length; index++) {

                // Ignore empty subtitles
                if (TextUtils.isEmpty(subtitles[index]))
                    continue;

                // Create subtitle
                TextView subheaderSubTitle = new TextView(getActivity());

                LinearLayout.LayoutParams subheaderSubTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                subheaderSubTitle.setLayoutParams(subheaderSubTitleParams);
                subheaderSubTitle.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
                subheaderSubTitle.setText(subtitles[index]);
                subheaderSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));

                subheaderLayout.addView(subheaderSubTitle);

            }
        }

        contentLayout.addView(subheaderLayout);
        lastSubheaderId = subheaderLayout.getId();
    }

    /**
     * A null message falls back to config text 7. The dialog is kept in progressDialog so
     * dismissProgressDialog can close it.
     */
    public void showProgressDialog(String message) {

        // Load loading message from config if required
        if (message == null)
            message = AppConfig.getInstance(getActivity()).getText(7);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.show();

    }

    /**
     * Turns each configured subheader spec into a TextView: spec.type picks whose values are read
     * and spec.style picks size, italics or date formatting. Specs with style 0 are skipped, and a
     * row whose text ends up empty, including any unmatched type or style, is not added. Returns
     * true when at least one row was added.
     */
    public boolean addSubheaderRows(LinearLayout subheader) {
        TextView textView;
        boolean validItem = false;

        // Get configuration instance
        AppConfig config = AppConfig.getInstance(getActivity());

        for (ItemSpec spec : moduleArgs.subheaderRows) {

            // Ignore logic rows
            if (spec.style == 0)
                continue;

            // Load row value & style from configuration
            textView = new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            textView.setTextColor(config.getColor(9));

            // Add subheader row based on type of reference
            switch (spec.type) {

                case 100:
                    // Values of this module
                    switch (spec.style) {

                        case 100:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                            textView.setText(config.getValue(moduleArgs.templateId, moduleId, spec.value));
                            break;
                        case 101:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            textView.setText(config.getValue(moduleArgs.templateId, moduleId, spec.value));
                            break;

                        case 102:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            textView.setTypeface(null, Typeface.ITALIC);
                            textView.setText(config.getValue(moduleArgs.templateId, moduleId, spec.value));
                            break;

                        case 103:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            textView.setText(config.getValue(moduleArgs.templateId, moduleId, spec.value));
                            break;

                        // Styles 201 and 202 both run the value through
                        // SessionFormatter.formatDate and differ only in the boolean passed, false
                        // and true.
                        case 201:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));

                            textView.setText(SessionFormatter.formatDate(config.getValue(moduleArgs.templateId, moduleId, spec.value), false));
                            break;

                        case 202:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));

                            textView.setText(SessionFormatter.formatDate(config.getValue(moduleArgs.templateId, moduleId, spec.value), true));
                            break;
                    }
                    break;

                case 102:
                    /* Sessions */
                    switch (spec.style) {

                        case 101:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            textView.setText(SessionFormatter.formatRange(moduleArgs.templateId, moduleId, config));
                            // The spoken text replaces each "-" with "until" without adding
                            // spaces, so "9-10" is read as "9until10".
                            textView.setContentDescription(textView.getText().toString().replace("-", "until"));
                            break;

                        case 104:
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));

                            // Joins values 102 and 103 of this module through
                            // RangeFormatter.combine.
                            textView.setText(RangeFormatter.combine(config.getValue(moduleArgs.templateId, moduleId, 102), config.getValue(moduleArgs.templateId, moduleId, 103)));
                            break;
                    }
                    break;

                // Reads the value from the parent item instead; with no parent the text stays
                // empty and the row is dropped. Styles other than 100 and 101 keep the default
                // text size.
                case 109:

                    // Values of the parent item
                    ContentItem linkedItem = ItemRepository.getParent(getActivity(), moduleArgs.templateId, moduleId);

                    if (linkedItem != null) {

                        switch (spec.style) {

                            case 100:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                                break;
                            case 101:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                break;
                        }

                        textView.setText(config.getValue(linkedItem.getTemplateId(), linkedItem.getModuleId(), spec.value));
                    }
                    break;
            }

            //add view to subheader
            if (textView.getText().length() > 0) {
                subheader.addView(textView);
                validItem = true;
            }
        }

        return validItem;
    }

    /**
     * Builds a centred 100 dp image with the message below it, laid out below lastSubheaderId and
     * above the banner, or down to the bottom when there is none. Returns the new layout, or null
     * if adding it to parent, or to contentLayout when parent is null, throws.
     */
    public RelativeLayout showMessageLayout(ViewGroup parent, String message, int drawable) {

        RelativeLayout messageLayout = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams messageLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        messageLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);

        if (bannerId > 0)
            messageLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
        else
            messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        messageLayout.setLayoutParams(messageLayoutParams);

        // Image
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(drawable);
        imageView.setId(R.id.def_message_image);

        int imageSize = AppUtils.dpToPx(100, getActivity());
        int horizontalPadding = AppUtils.dpToPx(24, getActivity());
        int verticalPadding = AppUtils.dpToPx(16, getActivity());

        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageLayout);

        messageLayout.addView(imageView);

        // Text
        TextView textView = new TextView(getActivity());
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setText(message);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(textLayout);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xFFD2D2D2);

        messageLayout.addView(textView);

        messageLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));

        try {
            if (parent == null)
                contentLayout.addView(messageLayout);
            else
                parent.addView(messageLayout);

            return messageLayout;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * One ItemClickListener created with 10 is shared by every grid cell. Each cell's title is
     * value 1 of the item and its icon name is "bi_" plus value 15 plus ".png", so value 12 gives
     * "bi_12.png"; the cell id is the item's module id.
     */
    public void addGridItems(final ItemBuilder rowBuilder, final AppConfig config, final LayoutInflater inflater, final ContentItem parentItem, final ArrayList<ContentItem> gridItems) {

        //check if grid items
        if (gridItems == null || gridItems.size() == 0)
            return;

        final ItemClickListener gridClickListener = new ItemClickListener(this, 10);

        for (ContentItem item : gridItems)
            rowBuilder.addGridItem(inflater, config.getValue(item.getTemplateId(), item.getModuleId(), 1), String.format(Locale.ENGLISH, "bi_%s.png", config.getValue(item.getTemplateId(), item.getModuleId(), 15)), item.getModuleId(), gridClickListener, null);

    }

    /**
     * Only style 101 does anything. The photo comes from the module linked to detailItem under
     * extra.value; a section header is added only when its value 1 is non-empty, but the row is
     * added either way. visitPhoto adds a separator after the row, and the thumbnail stays blank
     * until Picasso loads the "t_"-prefixed image.
     */
    public void addPhotoItem(final ItemBuilder rowBuilder, ItemSpec extra, final AppConfig config, final LayoutInflater inflater, final ContentItem detailItem, boolean visitPhoto) {

        if (extra.style == 101) {
            //address module for data
            ContentItem linkedItem = new ContentItem(config.getLinkedModuleId(detailItem, extra.value), extra.value);
            String imageUrl = config.getValue(linkedItem.getTemplateId(), linkedItem.getModuleId(), 1);

            if (imageUrl != null && imageUrl.length() > 0) {

                // Section header
                rowBuilder.addHeader(config.getText(131), true);

            }

            final PhotoClickListener photoClickListener = new PhotoClickListener(this);

            View cell = rowBuilder.addListRow(inflater, imageUrl, config.getValue(linkedItem.getTemplateId(), linkedItem.getModuleId(), 2), photoClickListener, linkedItem.getModuleId());

            if (cell == null)
                return;

            if (visitPhoto)
                rowBuilder.addSeparator();

            //image data
            ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            imageUrl = config.getImage(linkedItem.getTemplateId(), linkedItem.getModuleId(), 1);

            if (imageUrl != null && imageUrl.length() > 0) {

                //load image
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + "t_" +
                                imageUrl)
                        .into(imageView);
            }
        }

    }

    /**
     * Same as addPhotoItem, with a separator added after the row.
     */
    public void addVisitItems(ItemBuilder rowBuilder, ItemSpec extra, final AppConfig config, final LayoutInflater inflater, final ContentItem detailItem) {

        this.addPhotoItem(rowBuilder, extra, config, inflater, detailItem, true);

    }

    /**
     * Adds one selectable cell per child of this module under extra.value, skipping those
     * ItemViewFactory cannot build. Each cell is tagged with its module id, and all cells share
     * one ItemClickListener created with extra.value.
     */
    public void addSelectableItems(ItemBuilder rowBuilder, ItemSpec extra, final AppConfig config, final LayoutInflater inflater, final ContentItem detailItem) {

        View cell;

        final ItemClickListener itemClickListener = new ItemClickListener(this, extra.value);

        for (final ContentItem contentItem : ItemRepository.getChildren(getActivity(), moduleArgs.templateId, moduleId, extra.value)) {

            // Build view
            if ((cell = ItemViewFactory.create(getActivity(), inflater, contentItem, extra.style)) == null)
                continue;

            //set click listener
            cell.setTag(contentItem.getModuleId());
            cell.setOnClickListener(itemClickListener);

            cell.setClickable(true);

            // Selected background state
            cell.setBackgroundResource(R.drawable.list_selector);

            // Add to parent layout
            rowBuilder.addCell(cell);

        }
    }

    /**
     * Builds rows for the items a spec points at and returns the list used, or null when nothing
     * was built. Template 26 with value 28 is skipped altogether while config flag 5508 is
     * enabled. Type 101 draws attributes and picks a row builder by style; other types draw linked
     * items and handle styles 100 and 101, returning the list unchanged for any other style.
     */
    public ArrayList<ContentItem> buildItemList(final ItemBuilder rowBuilder, final ItemSpec extra, final LayoutInflater inflater, final ContentItem parentItem) {

        ArrayList<ContentItem> addressItems;

        if (parentItem.getTemplateId() == 26 && extra.value == 28 && AppConfig.getInstance(requireContext()).isEnabled(5508))
            return null;

        final ItemClickListener itemClickListener = new ItemClickListener(this, extra.value);
        View cell;

        //check type
        if (extra.type == 101) {
            ArrayList<ContentItem> attributes = ItemRepository.getAttributes(getActivity(), parentItem.getTemplateId(), parentItem.getModuleId(), extra.value);

            if (attributes == null || attributes.size() == 0)
                return null;

            //check item type
            switch (extra.style) {
                // Style 100 maps attributes through the parent's value 32, parsed by
                // addMappedItems; 102 and 103 share the schedule rows; other styles add no rows
                // but still return the attributes.
                case 100:
                    //mapped retrieval
                    String mapping = AppConfig.getInstance(requireContext()).getItemValue(parentItem, 32);

                    addMappedItems(rowBuilder, inflater, itemClickListener, attributes, mapping);
                    break;

                case 101:
                    addThumbnailItems(rowBuilder, inflater, itemClickListener, attributes);
                    break;

                case 102:
                case 103:

                    addScheduleItems(rowBuilder, inflater, itemClickListener, attributes);
                    break;
            }


            return attributes;
        }

        addressItems = ItemRepository.getLinkedItems(getActivity(), parentItem.getTemplateId(), parentItem.getModuleId(), extra.value);

        // Check item type
        switch (extra.style) {

            /* Sessions */
            case 100:

                // Sessions merge the items linked under extra.value with those linked under 24.
                // When extra.value is 24 itself the method returns null right after, so no rows
                // are built for that spec.
                if (addressItems == null) {

                    addressItems = ItemRepository.getLinkedItems(getActivity(), parentItem.getTemplateId(), parentItem.getModuleId(), 24);

                } else {
                    addressItems.addAll(ItemRepository.getLinkedItems(getActivity(), parentItem.getTemplateId(), parentItem.getModuleId(), 24));
                }


                if (addressItems == null || addressItems.size() == 0 || extra.value == 24)
                    return null;

                // Sort session list
                Collections.sort(addressItems, new ItemComparator(getActivity()));

                // Rows are built in ItemComparator order. The row id is the item's own module id
                // for template 22 and its direct parent's id otherwise: a template 22 item 5 gives
                // 5, an item of another template whose parent is 9 gives 9. Items without a parent
                // get id 0 and an empty second line.
                for (ContentItem contentItem : addressItems) {

                    ContentItem host = ItemRepository.getParent(getActivity(), contentItem.getTemplateId(), contentItem.getModuleId());
                    int parentGroupId = 0;
                    String metadata = "";

                    if (host != null) {

                        parentGroupId = contentItem.getTemplateId() == 22 ? contentItem.getModuleId() : host.getModuleId();

                        // Find parent event up to three nodes
                        int attempt = 0;

                        // This climbs at most three levels looking for template 21. If none is
                        // found, the time comes from value 2 of the last ancestor reached.
                        while (attempt < 3 && host.getTemplateId() != 21) {
                            ContentItem ancestor = ItemRepository.getParent(getActivity(), host.getTemplateId(), host.getModuleId());
                            if (ancestor == null) break;
                            host = ancestor;
                            attempt++;
                        }

                        // Add event row
                        metadata = SessionFormatter.formatTime(AppConfig.getInstance(requireContext()).getValue(host.getTemplateId(), host.getModuleId(), 2), false) + "\n";

                        // Format date
                        metadata += SessionFormatter.formatRange(contentItem.getTemplateId(), contentItem.getModuleId(), AppConfig.getInstance(requireContext()));
                    }

                    // Load data

                    if ((cell = rowBuilder.addListRow(
                            inflater,
                            AppConfig.getInstance(requireContext()).getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 1),
                            metadata,
                            itemClickListener,
                            parentGroupId)) == null)
                        continue;

                    //set thumbnail
                    ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
                    imageView.setImageResource(R.drawable.blank_schedule);
                }

                break;
            /* Thumbnail items */
            case 101:


                // Thumbnail items take values 1 and 2 through getItemValue and keep the blank
                // thumbnail; no remote image is loaded on this path.
                if (addressItems == null || addressItems.size() == 0) {

                    return null;
                }

                for (ContentItem contentItem : addressItems) {

                    //load data
                    if ((cell = rowBuilder.addListRow(
                            inflater,
                            AppConfig.getInstance(requireContext()).getItemValue(contentItem, 1),
                            AppConfig.getInstance(requireContext()).getItemValue(contentItem, 2),
                            itemClickListener,
                            contentItem.getModuleId())) == null)
                        continue;

                    //set thumbnail
                    ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
                    imageView.setImageResource(R.drawable.blank_thumbnail);
                }

                break;
        }

        return addressItems;
    }

    /**
     * Adds one row per item with values 1 and 2 and its module id. The thumbnail stays blank until
     * Picasso loads imageBaseUrl + "t_" + the image name, so "abc.jpg" loads the base URL followed
     * by "t_abc.jpg"; items with no image keep the blank.
     */
    public void addThumbnailItems(ItemBuilder rowBuilder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList<ContentItem> items) {

        // Get configuration instance
        AppConfig config = AppConfig.getInstance(requireContext());

        for (final ContentItem contentItem : items) {

            // Build views
            View cell;

            if ((cell = rowBuilder.addListRow(
                    inflater,
                    config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 1),
                    config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 2),
                    clickListener,
                    contentItem.getModuleId())) == null)
                continue;

            // Set thumbnail
            ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            // Load icon
            String iconId = config.getImage(contentItem.getTemplateId(), contentItem.getModuleId(), 1);

            if (iconId != null && iconId.length() > 0) {

                //load image
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + "t_" + iconId)
                        .into(imageView);
            }
        }
    }

    /**
     * Like addThumbnailItems, but the second line is the parent's value 1, a newline and the
     * item's time range, or empty when the item has no parent, and the placeholder is the schedule
     * icon.
     */
    public void addScheduleItems(ItemBuilder rowBuilder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList<ContentItem> items) {

        // Add a schedule item into a layout container
        String itemValue;

        // Get configuration instance
        AppConfig config = AppConfig.getInstance(requireContext());

        for (final ContentItem contentItem : items) {

            // Load parent item if present
            ContentItem linkedItem = ItemRepository.getParent(getActivity(), contentItem.getTemplateId(), contentItem.getModuleId());

            // Build row
            if (linkedItem != null) {
                itemValue = config.getValue(linkedItem.getTemplateId(), linkedItem.getModuleId(), 1) + "\n";

                itemValue += SessionFormatter.formatRange(contentItem.getTemplateId(), contentItem.getModuleId(), config);
            } else
                itemValue = "";

            // Build views
            View cell;

            if ((cell = rowBuilder.addListRow(
                    inflater,
                    config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 1),
                    itemValue,
                    clickListener,
                    contentItem.getModuleId())) == null)
                continue;

            // Set thumbnail
            ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_schedule);

            // Load icon
            String iconId = config.getImage(contentItem.getTemplateId(), contentItem.getModuleId(), 1);

            if (iconId != null && iconId.length() > 0) {

                //load image
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + "t_" + iconId)
                        .into(imageView);
            }
        }
    }

    /**
     * Adds attribute rows, tagging those whose module id appears in the mapping with value 1 of
     * the mapped template 32 item. Rows without a mapping, or whose mapped value is empty, fall
     * back to a plain list row.
     */
    public void addMappedItems(ItemBuilder rowBuilder, LayoutInflater inflater, View.OnClickListener clickListener, ArrayList<ContentItem> items, String mapping) {

        String value;

        // Get configuration instance
        AppConfig config = AppConfig.getInstance(requireContext());

        // Build attribute map from "id,mappedId|id,mappedId"
        HashMap<Integer, Integer> map = new HashMap<>();

        // Parsing stops at the first bad pair but keeps the pairs read before it: "4,7|x,2|9,1"
        // yields only 4 to 7. A null mapping throws at once and leaves the map empty. A repeated
        // id keeps its last mapped value.
        try {
            String[] rows = mapping.split("\\|");

            for (String row : rows) {

                String[] mapItems = row.split(",");

                map.put(Integer.parseInt(mapItems[0]), Integer.parseInt(mapItems[1]));

            }
        } catch (Exception ex) {

        }

        for (final ContentItem contentItem : items) {

            // Load mapped item if present
            if (map.containsKey(contentItem.getModuleId())) {
                // Item mapped
                value = config.getValue(32, map.get(contentItem.getModuleId()), 1);
            } else
                value = null;

            // Build views
            View cell;

            // addTaggedRow gets the mapped value plus the number 3; both kinds of row get the same
            // title, subtitle, listener and module id.
            if (TextUtils.isEmpty(value)) {
                // Build view without mapped value
                cell = rowBuilder.addListRow(
                        inflater,
                        config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 1),
                        config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 2),
                        clickListener,
                        contentItem.getModuleId());
            } else {
                // Build view with mapped value
                cell = rowBuilder.addTaggedRow(
                        inflater,
                        config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 1),
                        config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 2),
                        value,
                        3,
                        clickListener,
                        contentItem.getModuleId());

            }

            if (cell == null)
                continue;

            // Set thumbnail
            ImageView imageView = (ImageView) cell.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            // Load icon
            String iconId = config.getImage(contentItem.getTemplateId(), contentItem.getModuleId(), 1);

            if (iconId != null && iconId.length() > 0) {

                //load image
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + "t_" + iconId)
                        .into(imageView);
            }
        }
    }

    /**
     * Reloads the status from TrackingRepository for this fragment, clears visited and saves at
     * once; markVisited below does the same with visited set.
     */
    protected void markNotVisited() {
        //get data instance
        visitStatus = TrackingRepository.getVisitStatus(getActivity(), this);
        visitStatus.visited = false;

        visitStatus.save(getActivity());
    }

    protected void markVisited() {
        //get data instance
        visitStatus = TrackingRepository.getVisitStatus(getActivity(), this);
        visitStatus.visited = true;

        visitStatus.save(getActivity());
    }

    /**
     * Needs actionBarTracking to be non-null; the tick is tinted with config colour 11.
     */
    protected void showVisitedTick() {

        ((ImageView) actionBarTracking.getChildAt(0)).setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(11)));
    }

    /**
     * Sets the page depth used for child screens, so it has to be set before this fragment
     * launches or pushes anything.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;

    }

    protected void showDefaultEmptyState(ViewGroup parent) {
        showEmptyWithMessage(parent, null);
    }

    /**
     * A null message falls back to config text 6; the no_data image is 100 dp wide, and that image
     * is what makes it tappable in showEmptyState.
     */
    protected void showEmptyWithMessage(ViewGroup parent, String message) {

        showEmptyState(
                parent,
                (message == null) ? AppConfig.getInstance(getActivity()).getText(6) : message,
                R.drawable.no_data,
                100);
    }

    /**
     * Bookmarked icons use config colour 11 and unbookmarked ones white.
     */
    protected boolean bindBookmarkIcon(ImageView bookmarkIcon, Displayable parentItem) {

        // Calling this flips the bookmark too.
        return toggleBookmark(bookmarkIcon, parentItem, AppConfig.getInstance(getActivity()).getColor(11), Color.WHITE);
    }

    /**
     * Replaces the whole arguments bundle. Fragment.setArguments throws once the fragment manager
     * has saved the fragment's state, so this must run before that point.
     */
    public void setTemplateAndModule(int templateId, int moduleId) {
        Bundle bundle = new Bundle();

        // onCreateView reads these keys back when moduleArgs is null, so keep both places in step.
        bundle.putInt("templateId", templateId);
        bundle.putInt("moduleId", moduleId);

        setArguments(bundle);
    }

    /**
     * Only an ActionRequest is kept. Missing currentTemplateId and currentModuleId params are
     * filled as strings from this module, e.g. template 3 and module 40 give "3" and "40"; values
     * the caller already set stay. Anything else is logged and layoutArgs keeps its previous
     * value.
     */
    public void setLayoutArguments(Object arguments) {

        if (arguments instanceof ActionRequest) {
            layoutArgs = (ActionRequest) arguments;

            //set default arguments if not supplied
            if (!layoutArgs.params.containsKey("currentTemplateId"))
                layoutArgs.params.put("currentTemplateId", String.valueOf(getTemplateId()));

            if (!layoutArgs.params.containsKey("currentModuleId"))
                layoutArgs.params.put("currentModuleId", String.valueOf(getModuleId()));

        } else
            Logger.error("Error: Arguments supplied not type of ActionRequest");
    }

    /**
     * Keeps the context for loadHeaderImage.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        hostContext = context;
    }

    /**
     * Flips the bookmark of parentItem and redraws the icon in one of three states: bookmarked
     * uses bookmarkColor at full alpha, not bookmarked but with a bookmarked template 24 child
     * uses bookmarkColor at alpha 128 of 255, and neither uses removeColor at full alpha. Returns
     * the new state. getChildren must return a list here, even an empty one.
     */
    public boolean toggleBookmark(final ImageView bookmarkIcon, final Displayable parentItem, int bookmarkColor, int removeColor) {

        ArrayList<ContentItem> sessions = ItemRepository.getChildren(getActivity(), parentItem.getTemplateId(), parentItem.getModuleId(), 24);

        // Toggle current state
        boolean isBookmarked = !BookmarkManager.isBookmarked(requireContext(), parentItem);

        BookmarkManager.setBookmarked(requireContext(), parentItem, isBookmarked);

        // Check for any bookmarked nested items
        boolean hasBookmarkedChild = false;

        if (sessions.size() > 0) {

            for (ContentItem session : sessions) {

                if (BookmarkManager.isItemBookmarked(getActivity(), session)) {
                    hasBookmarkedChild = true;
                    break;
                }
            }
        }

        //show bookmark status
        if (isBookmarked) {

            bookmarkIcon.setColorFilter(null);
            bookmarkIcon.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.icon_bookmark, bookmarkColor));
            bookmarkIcon.setImageAlpha(255);

            // Offer to add the event to the calendar
            if ((parentItem.getTemplateId() == 22 || parentItem.getTemplateId() == 101) && AppConfig.getInstance(getActivity()).isEnabled(5)) {

                // Newly bookmarked items of template 22 or 101 offer to add the event to the
                // calendar when config flag 5 is enabled; No just closes the dialog, Yes goes
                // through CalendarConfirmListener.
                AlertDialog2 dialog = new AlertDialog2(getActivity());

                dialog.setTitle(getActivity().getString(R.string.event_log));
                dialog.setMessageText(getActivity().getString(R.string.add_event_cal));

                dialog.setNoButton(requireContext().getString(R.string.no), null);

                dialog.setYesButton(requireContext().getString(R.string.yes), new CalendarConfirmListener(this, dialog, parentItem));

                dialog.show();

            }

        } else if (hasBookmarkedChild) {
            // Only nested items bookmarked

            bookmarkIcon.setColorFilter(null);
            bookmarkIcon.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.icon_bookmark, bookmarkColor));
            bookmarkIcon.setImageAlpha(128);
        } else {

            bookmarkIcon.setColorFilter(null);
            bookmarkIcon.setImageResource(R.drawable.actionbar_bookmark);
            bookmarkIcon.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.icon_bookmark, removeColor));
            bookmarkIcon.setImageAlpha(255);
        }

        // Bookmark changes are synced through TrackerHelper whichever way the toggle went.
        TrackerHelper.sync(getActivity());

        return isBookmarked;
    }

    /**
     * Hook for subclasses when their data changes; empty here.
     */
    public void onDataChanged() {

    }

    public void setTrackingComplete() {
        // This needs visitStatus loaded, which onCreateView does before calling it. The flag is persisted
        // immediately.
        visitStatus.viewed = true;

        visitStatus.save(getActivity());
    }

    /**
     * Adds a 32 dp transparent bar with a 20 dp close icon over contentLayout, only when option 20
     * or 21 is set. The icon's left margin is contentLayout's width minus 30 dp, e.g. 1080 px wide
     * at 3 px per dp gives 1080 - 90 = 990 px. getWidth is 0 until contentLayout has been laid
     * out, so this belongs after layout.
     */
    public void addWebCloseButton(final WebView webView, final WebLoader loaderProgress) {

        final int CLOSE_ICON_RIGHT_INSET = 30;
        final int CLOSE_ICON_TOP_MARGIN = 10;

        final RelativeLayout relativeLayout = new RelativeLayout(requireContext());

        final RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(32, requireContext()));

        // With a translucent status bar, the bar is pushed down by the status bar height so it is
        // not drawn beneath it.
        if (AppUtils.hasTranslucentStatus()) {

            int topMargin = AppUtils.getStatusBarHeight(getActivity());

            linearLayoutParams.setMargins(0, topMargin, 0, 0);

        } else {
            linearLayoutParams.setMargins(0, 0, 0, 0);
        }

        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        AppConfig config = AppConfig.getInstance(requireContext());

        // Check for close button
        if (config.hasOption(20)
                || config.hasOption(21)) {
            // Add close button

            ImageView closeIcon = new ImageView(getActivity());
            closeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross));

            RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(20, requireContext()),
                    AppUtils.dpToPx(20, requireContext()));

            closeIconParams.setMargins(contentLayout.getWidth() - AppUtils.dpToPx(CLOSE_ICON_RIGHT_INSET, requireContext()),
                    AppUtils.dpToPx(CLOSE_ICON_TOP_MARGIN, requireContext()),
                    0, 0);

            relativeLayout.addView(closeIcon, closeIconParams);

            // WebRefreshHelper is handed the web view, the icon and the loader; the instance
            // itself is not kept here.
            new WebRefreshHelper(requireContext(), webView, closeIcon, loaderProgress);

            contentLayout.addView(relativeLayout, linearLayoutParams);

        }

    }

    /**
     * True when the group has any children of template 10; the list from getChildren must not be
     * null.
     */
    public boolean hasItems(Context context, int dataSource, int group) {
        return ItemRepository.getChildren(context, dataSource, group, 10).size() > 0;
    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // parentContainer is set in onCreateView, so this works only after the view has been built.
        imm.hideSoftInputFromWindow(parentContainer.getWindowToken(), 0);

    }

    /* Generate action bar view */
    public View buildActionBar() {

        // Builds the action bar, or returns null when none of notes, favourites, tracking of this
        // template or comments apply. Every button starts in the inflated layout; each disabled
        // one is removed and its field set to null, which is what applyStatusResponse and
        // checkForUpdates later test. Enabled buttons get their config text and, when they already
        // hold state, an icon tinted with colour 11.
        AppConfig config = AppConfig.getInstance(getActivity());
        boolean showNotes = config.isEnabled(3);
        boolean showFavourites = config.isEnabled(2);
        boolean showComments = ContentItem.hasComments(getActivity(), this);

        //output
        if (!((moduleArgs.notesMode != 0 && showNotes) || (moduleArgs.favouritesMode != 0 && showFavourites) || TrackingRepository.isTracked(getActivity(), moduleArgs.templateId) || showComments))
            return null;

        //build empty action bar
        ViewGroup actionBarContainer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);

        //get button views
        notesButton = (ViewGroup) actionBarContainer.findViewById(R.id.action_bar_notes);
        favouritesButton = (ViewGroup) actionBarContainer.findViewById(R.id.action_bar_favourites);
        actionBarTracking = (ViewGroup) actionBarContainer.findViewById(R.id.action_bar_tracking);
        actionBarComments = (ViewGroup) actionBarContainer.findViewById(R.id.action_bar_comments);

        // Build comments button
        if (showComments) {

            // Add button action
            actionBarComments.setOnClickListener(new CommentsClickListener(this));

            // Add icon
            ((ImageView) actionBarComments.getChildAt(0)).setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.actionbar_comments, AppConfig.getInstance(getActivity()).getColor(11)));

            // Add describer text
            ((TextView) actionBarContainer.findViewById(R.id.action_bar_comments_text)).setText(config.getText(82));

        } else {
            actionBarContainer.removeView(actionBarComments);
            actionBarComments = null;
        }

        // Build tracking button
        if (visitStatus != null && (TrackingRepository.isTracked(getActivity(), moduleArgs.childTemplateId)
                || TrackingRepository.isTracked(getActivity(), moduleArgs.templateId))) {

            // Reaching here means a visit status is loaded and this template or its child template
            // is tracked; the tick is tinted only once the module has been visited.
            if (visitStatus.visited) {
                //add tick icon
                ((ImageView) actionBarTracking.getChildAt(0)).setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(11)));

            }

            // Add describer text
            ((TextView) actionBarContainer.findViewById(R.id.action_bar_tracking_text)).setText(config.getText(64));

        } else {
            actionBarContainer.removeView(actionBarTracking);
            actionBarTracking = null;
        }

        // Build favourites button
        if (moduleArgs.favouritesMode != 0 && showFavourites) {

            //check if bookmarked
            if (BookmarkManager.isBookmarked(requireContext(), this)) {
                //add bookmark icon
                ((ImageView) favouritesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.actionbar_bookmark, AppConfig.getInstance(getActivity()).getColor(11)));

            }

            // Add describer text
            ((TextView) actionBarContainer.findViewById(R.id.action_bar_favourites_text)).setText(config.getText(12));

            //add events
            favouritesButton.setOnClickListener(new FavouritesClickListener(this));

        } else {
            actionBarContainer.removeView(favouritesButton);
            favouritesButton = null;
        }


        // Build notes button
        if (moduleArgs.notesMode != 0 && showNotes) {

            //check for note
            NoteRepository repository = new NoteRepository(requireContext());
            // The note is looked up by a key built from this module with type 2; the icon is
            // tinted only when a note with non-empty text exists.
            Note note = repository.getNote(NoteRepository.buildKey(this, 2), 2);

            if (note != null && !TextUtils.isEmpty(note.text))
                //add notes icon
                ((ImageView) notesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getColor(11)));

            //add describer text
            ((TextView) actionBarContainer.findViewById(R.id.action_bar_notes_text)).setText(config.getText(14));

            //add events
            notesButton.setOnClickListener(new NotesClickListener(this));

        } else {
            actionBarContainer.removeView(notesButton);
            notesButton = null;
        }

        return actionBarContainer;
    }

    /**
     * Asks the server for visit, comment and interactive-session updates, each only when its view
     * exists, and visits only while not yet visited. Example: already visited, comments button
     * shown, nothing under 550 sends checkScans false and checkComments true. With all three false
     * no request is sent; any exception is dropped.
     */
    protected void checkForUpdates() {

        try {

            boolean checkScans = false;
            boolean checkComments = false;
            boolean checkInteractive = false;

            //check if tracking view available
            if (actionBarTracking != null)
                checkScans = (visitStatus != null) && !visitStatus.visited;

            //check if comments available
            if (actionBarComments != null)
                checkComments = true;

            // Check if interactive session view available
            if (getRegisteredView(550) != null)
                checkInteractive = true;

            //enable live mode check
            if (checkScans || checkComments || checkInteractive) {
                //build json object
                JSONObject data = AppConfig.createRequest(getActivity());

                data.put("checkScans", checkScans);
                data.put("checkComments", checkComments);
                data.put("checkInteractiveSession", checkInteractive);

                data.put("templateId", moduleArgs.templateId);
                data.put("moduleId", moduleId);

                // Runs on AsyncTask's thread pool, so the check does not wait behind tasks on the
                // default serial executor.
                new StatusCheckTask(this, Config.getStatusUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            }

        } catch (Exception ex) {

            //nothing
        }
    }

    /**
     * Reloads child-template settings and, when they name a child template, refreshes each related
     * item's children; relatedItems must be loaded by then.
     */
    protected void refreshSecondaryItems() {

        loadSecondaryArgs();

        //check for secondary items
        if (secondaryArgs != null && secondaryArgs.childTemplateId != 0) {
            //reload items

            for (ContentItem item : relatedItems) {

                item.children = ItemRepository.getChildren(getActivity(), item.getTemplateId(), item.getModuleId(), secondaryArgs.childTemplateId);

            }
        }
    }

    /**
     * Child template settings are looked up by moduleArgs.childTemplateId, so moduleArgs must be
     * set.
     */
    protected void loadSecondaryArgs() {

        secondaryArgs = ActivityLauncher.getModuleArgs(getActivity(), moduleArgs.childTemplateId);
    }

    /**
     * Null when nothing has been registered yet or nothing is stored under the tag.
     */
    protected View getRegisteredView(int tag) {

        if (viewsById == null)
            return null;

        return viewsById.get(tag);

    }

    /**
     * Chooses the header by moduleArgs.headerImageType: 1 goes straight to the fallback, 2 loads
     * the module image through Picasso at the configured header scale when its name is longer than
     * three characters, and 3 loads it at 16:9 through BitmapLoadTask when non-empty. Types 2 and
     * 3 fall back when no image is found; other types keep the generic image.
     */
    protected void loadHeaderImage(RelativeLayout parent, ScalableImageView headerLayout, int margins) {
        headerLayout.setImageResource((R.drawable.header_generic_2));

        String imageUrl;
        boolean showPlaceholder = false;
        AppConfig config = AppConfig.getInstance(getActivity());

        // Header image type
        switch (moduleArgs.headerImageType) {
        case 1:
            showPlaceholder = true;
            break;
        case 2:

            imageUrl = config.getImage(moduleArgs.templateId, moduleId, 1);

            if (imageUrl != null && imageUrl.length() > 3) {

                // This uses hostContext, which is set in onAttach.
                headerLayout.ratio = AppConfig.getInstance(hostContext).getHeaderScale();

                //load image from api
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + imageUrl)
                        .placeholder(R.drawable.header_generic_2)
                        .into(headerLayout);

                //set alt text
                headerLayout.setContentDescription("Header Image for " + config.getItemValue(this, 1));

            } else
                showPlaceholder = true;

            break;
        case 3:

            imageUrl = config.getImage(moduleArgs.templateId, moduleId, 1);

            if (imageUrl != null && imageUrl.length() > 0) {

                // 16:9 photo
                headerLayout.ratio = 0.5625F;

                //set alt text
                headerLayout.setContentDescription("Photo of " + config.getItemValue(this, 1));

                // BitmapLoadTask runs on AsyncTask's thread pool, so the photo loads off the main
                // thread while the placeholder shows.
                new BitmapLoadTask(getActivity(), Config.imageBaseUrl, imageUrl, headerLayout, false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else
                showPlaceholder = true;

            break;
        }

        if (showPlaceholder) {
            imageScaleFallback(headerLayout);
        }
    }

    /**
     * Sets the configured header scale even when no image is found, then loads the module's header
     * image through Picasso if its name is longer than three characters.
     */
    private void imageScaleFallback(ScalableImageView headerLayout) {
        headerLayout.ratio = AppConfig.getInstance(getActivity()).getHeaderScale();

        //attempt to load from module
        String imageFilename = ItemRepository.getHeaderImage(getActivity(), moduleArgs.templateId, moduleId);
        if (imageFilename != null && imageFilename.length() > 3) {

            //load image from api
            com.squareup.picasso.Picasso.get()
                    .load(Config.imageBaseUrl + imageFilename)
                    .placeholder(R.drawable.header_generic_2)
                    .into(headerLayout);
        }
    }

    /**
     * Hides the keyboard first, which needs parentContainer from onCreateView, then hands the
     * launch to ActivityLauncher with this fragment as source, its pageIndex and 0.
     */
    public void launchAction(int itemId, int value, Object arguments) {

        //hide keyboard
        hideKeyboard();

        // Launch external module
        ActivityLauncher.launch(getActivity(), getActivityHost(), itemId, value, arguments, this, pageIndex, 0);

    }

    /**
     * Hook: a non-null view is appended inside subheaderLayout, and the subheader's bottom padding
     * is removed to make room for it.
     */
    protected View buildExtraView(LayoutInflater inflater) {
        return null;
    }

    private void prepareItemChecks() {
    }

    /**
     * Called first in buildContentView so that rows and the banner built afterwards get a
     * listener.
     */
    private void initClickListener() {
        defaultClickListener = new HeaderClickListener(this);
    }

    /**
     * Receives contentLayout after header, subheader, banner and shadow are in place, so body
     * views can anchor to lastSubheaderId and bannerId.
     */
    public abstract void buildBody(RelativeLayout headerLayout);

    /**
     * Default answer of false for touch events; subclasses override it to take part.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Builds the screen in a fixed order: listener, header, subheader, extra view, banner, shadow,
     * then buildBody. Each step anchors on ids set by the step before it, so moving a step changes
     * the stacking.
     */
    protected View buildContentView(LayoutInflater inflater) {
        // 10 dp, converted below; the banner shadow is a third of it, so 30 px at 3 px per dp
        // gives a 10 px shadow, with integer division rounding down.
        int sectionMargins = 10;
        AppConfig config = AppConfig.getInstance(getActivity());

        //module detail template
        initClickListener();

        //convert margin
        sectionMargins = AppUtils.dpToPx(sectionMargins, getActivity());

        //define layout
        contentLayout = new RelativeLayout(getActivity());

        contentLayout.setTag("");

        contentLayout.setBackgroundColor(Color.WHITE);

        contentLayout.setId(R.id.def_main_content);

        // Content layout
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        if (!hasHeader()) {
            //add base image
            ScalableImageView headerLayout = new ScalableImageView(getActivity());
            RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerLayout.setLayoutParams(headerLayoutParams);
            headerLayout.setImageResource(R.drawable.header_generic_2);
            headerLayout.setId(R.id.def_header);

            // Subheader goes below the header
            lastSubheaderId = headerLayout.getId();

            // lastSubheaderId already points at the header, so addHeaderSubheader places the
            // subheader below it.
            contentLayout.addView(headerLayout);

            //load header image
            loadHeaderImage(contentLayout, headerLayout, sectionMargins);

            headerView = headerLayout;

        }

        //add base layout
        addHeaderSubheader();

        // Show extra items
        if ((extraView = buildExtraView(inflater)) != null) {

            // Update subheader to remove space at the bottom
            subheaderLayout.setPadding(subheaderLayout.getPaddingLeft(), subheaderLayout.getPaddingTop(), subheaderLayout.getPaddingRight(), 0);

            subheaderLayout.addView(extraView);

        }

        //detail banner
        if (moduleArgs.showBanner && (sponsorId = SponsorResolver.resolve(getActivity(), moduleArgs.templateId, moduleId)) > 0) {

            // sponsorId is assigned inside the condition above, so it changes only when the banner
            // is enabled; it must be above 0 and the sponsor must have an image for a banner to
            // appear.
            String imageFilename = config.getImage(6, sponsorId, 1);

            if (imageFilename != null && imageFilename.length() > 0) {

                //image view
                ImageView bannerLayout = new ScalableImageView(getActivity());
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerLayout.setLayoutParams(bannerLayoutParams);
                bannerLayout.setImageResource(R.drawable.sponsor_banner_blank); //set blank initially
                bannerLayout.setId(R.id.def_banner);
                bannerId = bannerLayout.getId();
                // Tag 6 is the id handleActionClick treats as the sponsor link.
                bannerLayout.setTag(6);
                bannerLayout.setOnClickListener(defaultClickListener);

                contentLayout.addView(bannerLayout);

                //load image
                com.squareup.picasso.Picasso.get()
                        .load(Config.imageBaseUrl + imageFilename)
                        .placeholder(R.drawable.sponsor_banner_blank)
                        .into(bannerLayout);
            }
        }

        // The shadow sits directly above the banner and exists only when there is one.
        if (bannerId != 0) {
            shadowView = new View(getActivity());
            RelativeLayout.LayoutParams shadowViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sectionMargins / 3);
            shadowViewLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
            shadowView.setLayoutParams(shadowViewLayoutParams);
            shadowView.setBackgroundResource(R.drawable.above_shadow);

            //add
            contentLayout.addView(shadowView);

        }

        buildBody(contentLayout);

        //animate

        if (animateIn && shouldAnimateIn() && !getActivityHost().isEmbedded()) {

            // With the animation, header and subheader start hidden and ShowContentTask runs 210
            // ms later; otherwise HideLoadingTask runs after the same delay and updates are
            // checked at once.
            if (headerView != null && AppUtils.animatesHeader())
                headerView.getView().setVisibility(View.INVISIBLE);

            if (subheaderLayout != null && AppUtils.animatesHeader()) {
                subheaderLayout.setVisibility(View.INVISIBLE);
            }

            final Handler handler = new Handler();
            handler.postDelayed(new ShowContentTask(this), 210);

        } else {

            if (getActivityHost().isEmbedded())
                rootView = contentLayout;

            final Handler handler = new Handler();
            handler.postDelayed(new HideLoadingTask(this), 210);

            checkForUpdates();
        }

        return contentLayout;
    }

    protected boolean shouldAnimateIn() {

        return true;
    }

    /**
     * 0 while moduleArgs is unset, for example before setModule.
     */
    @Override
    public int getTemplateId() {
        return moduleArgs == null ? 0 : moduleArgs.templateId;
    }

    /**
     * Hook called when onCreateView hands back the cached rootView instead of building a new one.
     */
    protected void onViewReused() {

    }

    /**
     * Hook for subclasses; empty here.
     */
    public void onSessionReset() {

    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    public ModuleHost getActivityHost() {
        // The value from getActivity() must implement ModuleHost, or this cast throws ClassCastException.
        return (ModuleHost) getActivity();
    }

    /**
     * Builds the view once and returns the cached rootView on later calls, detached from any
     * former parent first because a view can belong to only one parent. The arguments bundle must
     * exist when moduleArgs is null, which setModule and setTemplateAndModule provide. The module
     * is marked viewed only after the view is built, so dialogs flagged to show once still see
     * viewed as false on the first visit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Check view not built
        if (rootView != null) {

            // Detach view from any parent with shared container view
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);

            if (container != null)
                container.removeView(rootView);

            // Prepare viewport for refresh
            onViewReused();

            return rootView;
        }

        if (moduleArgs == null) {
            // Recover variables from the arguments bundle

            Bundle bundle = getArguments();
            moduleId = bundle.getInt("moduleId");

            moduleArgs = ActivityLauncher.getModuleArgs(getActivity(), bundle.getInt("templateId"));
        }

        // Load item visitation status
        if (visitStatus == null)
            visitStatus = TrackingRepository.getVisitStatus(getActivity(), new ContentItem(moduleId, moduleArgs.templateId));

        // Kept for hideKeyboard, which takes its window token.
        parentContainer = container;

        //load sub items
        loadRelatedItems(false);

        //get content items
        items = ItemRepository.getItems(getActivity(), moduleArgs.templateId, moduleId);

        //check dialog actions
        showActionDialogs();

        // Build views
        rootView = buildContentView(inflater);

        // Mark the module as viewed
        if (!visitStatus.viewed)
            setTrackingComplete();

        return rootView;
    }

    /**
     * The spinner goes into rootView, so this works only once onCreateView has built it.
     */
    public void showSpinner() {

        showLoadingSpinner((ViewGroup) rootView);

    }

    /**
     * Removes the spinner from rootView and logs any failure; the field keeps the old spinner, so
     * showLoadingSpinner calls this again before adding a new one.
     */
    public void hideLoadingSpinner() {

        if(loadingSpinner != null) {
            try {
                ((ViewGroup) rootView).removeView(loadingSpinner);
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        }
    }

    /**
     * Clears the field, so a second call does nothing.
     */
    public void dismissProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the empty state once; later calls only make it visible again and ignore the new
     * message, image and width.
     */
    protected void showEmptyState(ViewGroup parent, String message, int drawable, int width) {

        // Check if empty state exists
        if (emptyStateLayout != null) {

            emptyStateLayout.setVisibility(View.VISIBLE);
            return;
        }

        //add container to parent if no sub items, otherwise add to detail body
        emptyStateLayout = new RelativeLayout(getActivity());

        // Placed below the subheader only when a header exists and either cannot collapse or is
        // fully opaque; otherwise it fills from the top of the parent.
        RelativeLayout.LayoutParams emptyStateLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        // Only place below the subheader while the header is fully shown
        if (headerView != null && (!AppUtils.isHeaderCollapsible() || headerView.getView().getAlpha() == 1f))
            emptyStateLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);

        if (bannerId > 0)
            emptyStateLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
        else
            emptyStateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        emptyStateLayout.setLayoutParams(emptyStateLayoutParams);

        // width is in dp: 100 gives 300 px at 3 px per dp.
        int imageWidth = AppUtils.dpToPx(width, getActivity());

        // Build layout attributes
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(drawable);
        imageView.setId(R.id.def_message_image);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView.setLayoutParams(imageLayout);

        emptyStateLayout.addView(imageView);

        // Add click behaviour

        if (drawable == R.drawable.no_data) {
            // Only the standard no_data image is tappable.
            imageView.setOnClickListener(new NoDataClickListener(this, imageView));
        }

        //text
        TextView textView = new TextView(getActivity());
        textView.setText(message);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textLayout);
        //format
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xFFC4C4C4);

        // Add to parent view
        emptyStateLayout.addView(textView);

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
        emptyStateLayout.startAnimation(animation);

        //add
        try {
            if (parent == null)
                contentLayout.addView(emptyStateLayout);
            else
                parent.addView(emptyStateLayout);
        } catch (Exception ex) {
            // If adding the layout fails, config text 6 is shown as a toast instead.
            Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getText(6), Toast.LENGTH_LONG).show();
        }
    }
}
