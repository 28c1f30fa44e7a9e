package app.host;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.supplynation.connect24.R;

import app.data.Displayable;
import app.data.TrackingRepository;
import app.data.VisitStatus;
import app.model.ContentItem;
import app.model.ItemRepository;
import app.ui.ActionRequest;
import app.ui.ActivityLauncher;
import app.ui.ItemBuilder;
import app.ui.ItemSpec;
import app.ui.ModuleArgs;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ItemClickListener;
import app.util.SessionFormatter;

/**
 * The base of the form and detail pages of one module: a header, an optional action bar and a
 * scrolling body (the sections), filled by populateLayout; data synced with the server on resume
 * unless the page is read-only.
 */
public abstract class BaseFormFragment extends androidx.fragment.app.Fragment implements Displayable {

    /** The module's template settings; templateConfig and moduleInfo are the same object. */
    public ModuleArgs moduleArgs;
    public ModuleArgs templateConfig;
    public ModuleArgs moduleInfo;
    public int moduleId;
    /** The screen this one was opened from, or null. */
    public Displayable callbackHost;
    public int requestCode;
    /** The request code of the screen this one opens. */
    public int nextRequestCode = 1;

    protected ArrayList<ContentItem> items;
    /** What the user has done with the module (viewed, visited, confirmed). */
    public VisitStatus visitStatus;
    protected RelativeLayout rootLayout;
    protected LinearLayout headerLayout;
    /** The id the next view of the root is placed below. */
    protected int headerViewId = 0;
    protected View toolbar;
    /** The scrolling body: sectionsLayout, container and contentView are the same layout. */
    protected TableLayout sectionsLayout;
    protected TableLayout container;
    protected TableLayout contentView;
    protected LinearLayout commentsLayout;
    protected LinearLayout aaqLayout;
    protected boolean animateLayout = true;
    private ProgressDialog progressDialog;
    private final SparseArray<View> cachedViews = new SparseArray<>();

    /** Gives the page its module; the owner is the screen that holds or opened it. */
    public void setup(ModuleArgs args, int moduleId, Displayable owner) {
        moduleArgs = templateConfig = moduleInfo = args;
        this.moduleId = moduleId;
        imageKey = String.valueOf(moduleId);
        callbackHost = owner;
    }

    /** The page for (templateId, moduleId), as the router opens it. */
    public static <T extends BaseFormFragment> T open(T fragment, int templateId, int moduleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("templateId", templateId);
        bundle.putInt("moduleId", moduleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        nextRequestCode = requestCode + 1;
    }

    @Override
    public int getTemplateId() {
        return moduleArgs == null ? 0 : moduleArgs.templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    public int getSessionId() {
        return moduleId;
    }

    public Navigator getNavigator() {
        return (Navigator) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Back to a page that another screen replaced: its built view (and the child forms placed in it) shows again.
        if (rootLayout != null) {
            if (rootLayout.getParent() != null) ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            return rootLayout;
        }
        if (moduleArgs == null) {
            Bundle bundle = getArguments();
            setup(ActivityLauncher.getModuleArgs(getActivity(), bundle.getInt("templateId")), bundle.getInt("moduleId"), callbackHost);
        }
        visitStatus = TrackingRepository.getVisitStatus(getActivity(), this);
        onVisibilityChanged(true);
        return createContentView(inflater);
    }

    /** Builds the root: the header, the action bar when shown, the scrolling body, then fills it. */
    protected View createContentView(LayoutInflater inflater) {
        Context context = getActivity();
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                isReadOnly() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        headerViewId = 0;
        if (!isReadOnly()) {
            if (moduleArgs.showBanner) addBanner();
            createHeader();
            if (headerLayout != null) headerViewId = headerLayout.getId();
        }
        if (shouldShowActionBar()) {
            toolbar = new LinearLayout(context);
            toolbar.setId(R.id.form_toolbar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, headerViewId);
            rootLayout.addView(toolbar, params);
            headerViewId = toolbar.getId();
        }
        sectionsLayout = container = contentView = new TableLayout(context);
        sectionsLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                isReadOnly() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(RelativeLayout.BELOW, headerViewId);
        if (isReadOnly()) {
            rootLayout.addView(sectionsLayout, bodyParams);
        } else {
            ScrollView scroll = new ScrollView(context);
            scroll.setId(R.id.form_body);
            scroll.addView(sectionsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootLayout.addView(scroll, bodyParams);
        }
        populateLayout(rootLayout);
        return rootLayout;
    }

    /** The page's header; the default is the module's image with its title. */
    protected void initViews() {
        ScalableImageView image = new ScalableImageView(getActivity());
        image.setImageResource(R.drawable.header_generic_2);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addImageItemView(rootLayout, image, R.drawable.mi_default);
    }

    protected void addImageItemView(RelativeLayout parentLayout, ScalableImageView imageView, int iconResource) {
        addItemView(parentLayout, imageView, iconResource, AppConfig.getInstance(getActivity()).getItemText(new ContentItem(moduleId, getTemplateId()), 1));
    }

    /** The header block: the image behind the icon and the title. */
    protected void addItemView(RelativeLayout parentLayout, ImageView imageView, int iconResource, String title) {
        Context context = getActivity();
        int pad = AppUtils.dpToPx(16, context);
        headerLayout = new LinearLayout(context);
        headerLayout.setId(R.id.def_subheader);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(96, context)));
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(pad, pad / 2, pad, pad / 2);
        titleRow.setBackgroundColor(AppConfig.getInstance(context).getColor(11));
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResource);
        titleRow.addView(icon, new LinearLayout.LayoutParams(AppUtils.dpToPx(32, context), AppUtils.dpToPx(32, context)));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(pad / 2, 0, 0, 0);
        titleRow.addView(titleView);
        headerLayout.addView(titleRow);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parentLayout.addView(headerLayout, params);
    }

    protected boolean shouldShowActionBar() {
        return false;
    }

    /** Fills the page once its frame is built. */
    public void populateLayout(RelativeLayout rootLayout) {
        onSetupLayout(rootLayout);
    }

    /** Empties the body before a form is (re)built into it. */
    public void populateForm(RelativeLayout parentLayout) {
        container.removeAllViews();
    }

    /** Loads the page's items; called when the page is about to be shown. */
    public void onVisibilityChanged(boolean visibleToUser) {
    }

    protected boolean isReadOnly() {
        return false;
    }

    protected boolean allowsSubmit() {
        return false;
    }

    /** Syncs the page with the server; a read-only page shows only what it was given. */
    protected void loadContentIfEditable() {
        syncSessionData();
    }

    protected void syncSessionData() {
        resendPending();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeIfIdle();
    }

    @Override
    public void onPause() {
        onPauseIfIdle();
        super.onPause();
    }

    protected void onResumeIfIdle() {
        if (!isReadOnly()) loadContentIfEditable();
    }

    /** A page that takes typed answers puts the keyboard away when it leaves the screen. */
    protected void onPauseIfIdle() {
        if (allowsSubmit() && getView() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /** The server's answer to syncSessionData: whether the user was scanned here, the comments, the interactive session. */
    protected void onDataParsed(JSONObject data) {
        if (data.optBoolean("visited") && !visitStatus.visited) {
            visitStatus.visited = true;
            visitStatus.save(getActivity());
        }
        setScanState(data.optInt("numComments"), data.optInt("interactiveSessionStatus") > 0);
    }

    /** The server sent nothing usable. */
    protected void onNoData() {
        if (getActivity() != null) addMessageView(null, AppConfig.getInstance(getActivity()).getText(6), R.drawable.no_data);
    }

    protected void setScanState(int count, boolean interactive) {
    }

    /** The result of confirming a visit (200 done, 0 no answer, other an error). */
    protected void showConfirmDialog(int status) {
    }

    /** The result of withdrawing a confirmed visit. */
    public void showDecisionDialog(int status) {
    }

    protected View getCachedView(int key) {
        return cachedViews.get(key);
    }

    protected void cacheView(int key, View view) {
        cachedViews.put(key, view);
    }

    /** The page has nothing to show. */
    protected void showNoItems(RelativeLayout parentLayout) {
        addMessageView(parentLayout, AppConfig.getInstance(getActivity()).getText(6), R.drawable.no_data);
    }

    /** A centred image over a message, below the header; a null parent means the page's root. */
    public RelativeLayout addMessageView(ViewGroup parent, String message, int drawable) {
        Context context = getActivity();
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, headerViewId);
        layout.setLayoutParams(params);
        ImageView image = new ImageView(context);
        image.setId(R.id.form_message_image);
        image.setImageResource(drawable);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(64, context), AppUtils.dpToPx(64, context));
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageParams.topMargin = AppUtils.dpToPx(24, context);
        layout.addView(image, imageParams);
        TextView text = new TextView(context);
        text.setId(R.id.form_message_text);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(0xFF757575);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, image.getId());
        layout.addView(text, textParams);
        (parent == null ? rootLayout : parent).addView(layout);
        return layout;
    }

    public void showProgress(String message) {
        hideLoading();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The module whose header image the banner shows: the page's own module id. */
    protected String imageKey;
    /** The banner's image view, when the page shows a banner. */
    protected View headerView;
    protected ViewGroup notesContainer;
    protected ViewGroup favouritesContainer;
    /** The action bar's slot for the owner's own actions; none in the shared action bar. */
    protected View ownerActionContainer;
    protected java.util.HashMap<String, Object> params = new java.util.HashMap<>();

    /** setup under the name the profile page calls it by. */
    public void init(ModuleArgs args, int moduleId, Displayable owner) {
        setup(args, moduleId, owner);
    }

    /** The values the page sends with its requests. */
    public void setParams(java.util.HashMap<String, Object> params) {
        this.params = params;
    }

    public HostActivity getHostActivity() {
        return (HostActivity) getActivity();
    }

    /** The page that opened this one, or this page when a page did not open it. */
    public BaseFormFragment getOwnerFragment() {
        return callbackHost instanceof BaseFormFragment ? (BaseFormFragment) callbackHost : this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateData(savedInstanceState);
    }

    /** Reads what the page needs before its views are built. */
    public void onCreateData(Bundle savedInstanceState) {
    }

    /** populateLayout under the name the profile page overrides. */
    public void onSetupLayout(RelativeLayout root) {
        populateForm(root);
    }

    /** initViews under the name the profile page overrides. */
    protected void createHeader() {
        initViews();
    }

    /** The module's image across the top; the header goes below it. */
    private void addBanner() {
        RelativeLayout bannerLayout = new RelativeLayout(getActivity());
        bannerLayout.setId(R.id.def_header);
        ScalableImageView banner = new ScalableImageView(getActivity());
        banner.setImageResource(R.drawable.header_generic_2);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int height = AppUtils.dpToPx(120, getActivity());
        bannerLayout.addView(banner, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(bannerLayout, params);
        headerView = banner;
        headerViewId = bannerLayout.getId();
        bindBannerImage(bannerLayout, banner, height);
    }

    /** Loads the banner's image; the default keeps the placeholder. */
    protected void bindBannerImage(RelativeLayout bannerLayout, ScalableImageView banner, int targetHeight) {
    }

    /** The row of actions over the content, or null for none. */
    public View createActionBar() {
        return null;
    }

    /** Builds the page's views again from what it holds. */
    public void refresh() {
        if (!isAdded()) return;
        rootLayout = null;
        // Two transactions: in one, the fragment manager would cancel the detach by the attach.
        getParentFragmentManager().beginTransaction().detach(this).commitNow();
        getParentFragmentManager().beginTransaction().attach(this).commitNow();
    }

    /** Sends what waited for this page to show again (syncSessionData by default). */
    public void resendPending() {
    }

    public void showLoading() {
        showProgress(getString(R.string.form_loading));
    }

    /** addMessageView, with a title line over the message when one is given. */
    public void showPlaceholder(String title, String message, int drawable) {
        addMessageView(null, title == null ? message : title + "\n" + message, drawable);
    }

    /** The card look: the content on the theme's card colour, inset from the edges. */
    public void applyCardStyle(View view) {
        int pad = AppUtils.dpToPx(16, getActivity());
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(AppConfig.getInstance(getActivity()).getInt(25, Color.LTGRAY));
    }

    /** Runs an action (the template it opens) on the module id, through the router. */
    public void performAction(int actionType, int id, ActionRequest request) {
        ActivityLauncher.launch(getActivity(), getNavigator(), actionType, id, request, this, nextRequestCode, 0);
    }

    /** One list row per item (its title and times), opened by the listener by its module id. */
    protected void addCardRow(ItemBuilder builder, LayoutInflater inflater, View.OnClickListener listener, ArrayList<ContentItem> cards) {
        AppConfig config = AppConfig.getInstance(getActivity());
        for (ContentItem card : cards) {
            builder.addListRow(inflater, config.getItemValue(card, 1), SessionFormatter.formatRange(card.getType(), card.getId(), config), listener, card.getId());
        }
    }

    /** The speakers: each one's name, with their field 2 (or the page's label for them) below. */
    protected void addSpeakerCards(ItemBuilder builder, LayoutInflater inflater, View.OnClickListener listener, ArrayList<ContentItem> speakers, String label) {
        AppConfig config = AppConfig.getInstance(getActivity());
        for (ContentItem speaker : speakers) {
            String role = config.getItemValue(speaker, 2);
            builder.addListRow(inflater, config.getItemValue(speaker, 1), role.isEmpty() ? label : role, listener, speaker.getId());
        }
    }

    /** Items listed under ref (its children), each opened by its own template. */
    protected void addRelatedSection(ItemBuilder builder, AppConfig config, LayoutInflater inflater, ContentItem ref, ArrayList<ContentItem> related) {
        for (ContentItem item : related) {
            builder.addListRow(inflater, config.getItemValue(item, 1), config.getItemValue(item, 2), new ItemClickListener(this, item.getType()), item.getId());
        }
    }

    /** The items of the spec's template (its value) that item links to, as the spec's cards. */
    protected void addSpecRow(ItemBuilder builder, ItemSpec spec, AppConfig config, LayoutInflater inflater, ContentItem item, boolean withHeader) {
        ArrayList<ContentItem> linked = ItemRepository.getLinkedItems(getActivity(), item.getType(), item.getId(), spec.value);
        if (withHeader && !linked.isEmpty()) builder.addHeader(config.getLabel(spec.value), true);
        addCardRow(builder, inflater, new ItemClickListener(this, spec.value), linked);
    }

    /** The session's speakers, as the session format's speaker spec shows them (speakers when it has none). */
    protected void addSpecCard(ItemBuilder builder, ItemSpec spec, LayoutInflater inflater, ContentItem session) {
        int template = spec == null ? 26 : spec.value;
        addSpeakerCards(builder, inflater, new ItemClickListener(this, template),
                ItemRepository.getLinkedItems(getActivity(), session.getType(), session.getId(), template), "");
    }
}
