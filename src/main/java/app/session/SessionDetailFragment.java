package app.session;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import au.supplynation.connect24.R;
import app.bookmark.BookmarkManager;
import capsule.CapsuleLayoutParams;
import capsule.CapsuleRow;
import app.model.ContentItem;
import app.model.ItemRepository;
import app.data.TrackingRepository;
import app.dialog.AlertDialog2;
import app.host.BaseFormFragment;
import app.ui.ActivityLauncher;
import app.ui.ItemBuilder;
import app.ui.ItemSpec;
import app.ui.ModuleArgs;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Config;
import app.util.ItemClickListener;
import app.util.LayoutUtils;
import app.util.Logger;
import app.util.SessionFormatter;

public class SessionDetailFragment extends BaseFormFragment {


    /**
     * Action buttons shown in the grid; buildActionGrid replaces the list on each build, and
     * onResume, onDataParsed and both dialogs call refresh on every entry.
     */
    ArrayList<ActionItem> actionItems = new ArrayList<>();
    private LayoutInflater inflater;
    private TextView subtitleView;
    LinearLayout feedbackLayout;

    /**
     * Set by addFeedbackView to whether a feedback form id was found, before the feedbackEnabled
     * check is applied.
     */
    private boolean feedbackVisible = false;
    private boolean aaqAvailable = false;
    /**
     * Linked room id loaded by bindHeader; 0 means no room, which hides the header room row and
     * skips the ROOM action.
     */
    int roomId = 0;
    private int speakerId = 0;
    /**
     * Feedback form id loaded by bindHeader; 0 suppresses both the FEEDBACK action and the
     * embedded form.
     */
    int feedbackFormId = 0;

    private boolean interactiveEnabled = false;
    /**
     * Stored by setScanState and only applied to the action badges on the next onDataParsed.
     */
    int unreadCount = 0;
    /**
     * Child sessions of type 24. A non-empty list switches populateLayout to grouped sections plus
     * one card per child, and refreshBookmarkIcons uses it to map an icon's tag back to its
     * session.
     */
    ArrayList<ContentItem> relatedSessions;

    /**
     * True only while a success dialog from showConfirmDialog or showDecisionDialog is open; the
     * dismiss listener clears it, and while set the idle pause and resume hooks are skipped.
     */
    private AtomicBoolean dialogShowing = new AtomicBoolean(false);
    private View headerView;
    /**
     * Margins are 8dp vertical and 16dp horizontal, converted to pixels in initViews.
     */
    int verticalMargin;
    /**
     * Tint for an active bookmark (config colour 11); unselectedColor is the grey resource used
     * for inactive bookmarks and topic capsules.
     */
    int selectedColor;
    int unselectedColor;
    private int horizontalMargin;
    AppConfig appConfig;
    private ContentItem currentSession;
    /**
     * Builder over the whole sectionsLayout, created in populateLayout; addInteractiveButton
     * appends to it and addFeedbackView calls refresh on it.
     */
    ItemBuilder sectionBuilder;
    private int headerBackgroundColor;
    private int detailTextColor;
    /**
     * Grid bookmark icon tagged 0, plus one icon per child session card tagged with that session's
     * id; the grid icon is added first because buildActionGrid runs before addSessionCards.
     */
    private List<ImageView> bookmarkIcons = new ArrayList<>();
    /**
     * These flags are read from config in populateLayout before any section is built.
     */
    private boolean hideSubtitle = false;
    private boolean hideStreamCapsule = false;
    private boolean hideTags = false;
    private boolean hideRoom = false;
    private boolean hideSpeaker = false;
    private boolean feedbackEnabled = true;
    boolean optionEnabled = true;


    /**
     * Adds the notes action only when feature 3 is enabled.
     */
    private void addNotesAction() {
        if (appConfig.isFeatureEnabled(3)) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(14), R.drawable.icon_notes_v2, ActionType.NOTES, new NotesClickListener(this)));
        }
    }

    /**
     * Adds the ROOM action only when a room is linked and the room item fetched with type 97 has a
     * non-empty value 1.
     */
    private void addRoomAction() {
        if (roomId != 0) {
            ContentItem room = ItemRepository.getParent(requireContext(), 97, roomId);
            if (TextUtils.isEmpty(appConfig.getValue(room, 1))) {
                return;
            }
            actionItems.add(new ActionItem(this, appConfig.getLabel(126), R.drawable.icon_location, ActionType.ROOM, new SessionLocationBinder(this)));
        }
    }

    /**
     * Adds the linked-session (type 28) cards under label 134. The section is skipped when
     * interactive sessions are on, because addNearbySection then shows the children of those
     * linked sessions instead.
     */
    private void addSessionsSection(ItemBuilder sectionBuilder) {
        if (isInteractiveSessionOn()) {
            return;
        }
        ArrayList<ContentItem> sessions = ItemRepository.getLinkedItems(requireContext(), this.getType(), this.getModuleId(), 28);
        if (sessions.size() <= 0) {
            return;
        }
        // A null builder means the caller wants this section in its own new layout; the same
        // pattern recurs in the other add* section methods.
        if (sectionBuilder == null) {
            LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
            sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
        }
        sectionBuilder.beginRow();
        sectionBuilder.addDivider();
        sectionBuilder.addHeader(appConfig.getLabel(134), true);
        ItemClickListener callback = new ItemClickListener(this, 28);
        addCardRow(sectionBuilder, inflater, callback, sessions);
        sectionBuilder.endRow();
    }

    /**
     * Feeds one shared builder to all five sections so they stack inside a single section layout;
     * populateLayout only uses this path when there are child sessions.
     */
    private void addHeaderSections() {
        LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
        ItemBuilder sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
        addDescriptionSection(sectionBuilder);
        addSpeakerRow(sectionBuilder);
        addSpeakerSection(sectionBuilder);
        addSessionsSection(sectionBuilder);
        addNearbySection(sectionBuilder);
    }

    /**
     * Shows the module's value 5 under label 130; a null or empty description adds nothing.
     */
    private void addDescriptionSection(ItemBuilder sectionBuilder) {
        String description = appConfig.getString(this.getType(), this.getModuleId(), 5);
        if (description == null || description.length() == 0) {
            return;
        }
        if (sectionBuilder == null) {
            LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
            sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
        }
        sectionBuilder.beginRow();
        sectionBuilder.addHeader(appConfig.getLabel(130), true);
        sectionBuilder.addText(this, description);
        sectionBuilder.endRow();
    }

    /**
     * Collects type 10 children of this module and, when interactive sessions are on, appends the
     * type 10 children of every linked type 28 session. For example, with 2 own children and a
     * linked session holding 3, the section lists 5 items.
     */
    private void addNearbySection(ItemBuilder sectionBuilder) {
        ArrayList<ContentItem> nearby = ItemRepository.getChildren(getActivity(), getType(), getModuleId(), 10);
        if (isInteractiveSessionOn()) {
            for (ContentItem nextSession : ItemRepository.getLinkedItems(requireContext(), getType(), getModuleId(), 28)) {
                nearby.addAll(ItemRepository.getChildren(requireContext(), nextSession.getType(), nextSession.getId(), 10));
            }
        }
        if (nearby == null || nearby.size() == 0) {
            return;
        }
        if (nearby != null && nearby.size() > 0) {
            ContentItem ref = new ContentItem(this.getModuleId(), this.getType());
            addSectionIfNotEmpty(ref, nearby, sectionBuilder);
        }
    }

    /**
     * Adds related items in a row of their own with no header or divider, so the caller must add
     * the header row itself, as addSessionCards does.
     */
    private void addSubsection(ItemBuilder builder, ContentItem ref, ArrayList<ContentItem> items) {
        builder.beginRow();
        addRelatedSection(builder, appConfig, inflater, ref, items);
        builder.endRow();
    }

    /**
     * Adds a divider, header label 3 and the related items, creating a new section layout when no
     * builder is given; an empty list adds nothing.
     */
    private void addSectionIfNotEmpty(ContentItem ref, ArrayList<ContentItem> items, ItemBuilder sectionBuilder) {
        if (items.size() > 0) {
            if (sectionBuilder == null) {
                LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
                sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
            }
            sectionBuilder.beginRow();
            sectionBuilder.addDivider();
            sectionBuilder.addHeader(appConfig.getLabel(3), true);
            addRelatedSection(sectionBuilder, appConfig, inflater, ref, items);
            sectionBuilder.endRow();
        }
    }

    /**
     * Builds one section per child session: a summary with its time and bookmark icon, its title
     * and text, its speakers, its linked sessions and its nested items. Nothing is built when
     * there are no child sessions or no module args for type 24.
     */
    private void addSessionCards() {
        if (relatedSessions != null && relatedSessions.size() > 0) {
            ModuleArgs sessionFormat = ActivityLauncher.getModuleArgs(getActivity(), 24);
            if (sessionFormat == null) {
                return;
            }
            SessionItemClickCallback sessionCallback = new SessionItemClickCallback(this);
            for (ContentItem session : relatedSessions) {
                LinearLayout sessionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
                ItemBuilder sessionBuilder = new ItemBuilder(requireContext(), sessionLayout);
                sessionBuilder.beginRow();

                // Finds the first spec of type 101 with value 26 in the session module's rows;
                // both loops break on the first match, and the spec stays null when none exists.
                ItemSpec speakerSpec = null;
                for (int i = 0; i < sessionFormat.rows.size(); i++) {
                    for (int j = 0; j < sessionFormat.rows.get(i).size(); j++) {
                        if (sessionFormat.rows.get(i).get(j).type == 101 && sessionFormat.rows.get(i).get(j).value == 26) {
                            speakerSpec = sessionFormat.rows.get(i).get(j);
                            break;
                        }
                    }
                    if (speakerSpec != null) {
                        break;
                    }
                }
                // This local inflater comes from the activity and hides the field of the same name
                // for the rest of the loop.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                ViewGroup summary = sessionBuilder.addSummary(SessionFormatter.formatTime(session.getType(), session.getId(), this.appConfig), true, session, true, inflater, sessionCallback);
                if (summary != null) {
                    // The first ImageView in the summary is taken as the session's bookmark icon
                    // and tagged with the session id, so refreshBookmarkIcons can find the session
                    // it tracks.
                    for (int i = 0; i < summary.getChildCount(); i++) {
                        View child = summary.getChildAt(i);
                        if (child instanceof ImageView) {
                            child.setTag(Integer.valueOf(session.getId()));
                            bookmarkIcons.add((ImageView) child);
                            break;
                        }
                    }
                }
                // Value 1 of the child session is shown as its label and value 2 as its body text.
                sessionBuilder.addLabel(this.appConfig.getString(session.getType(), session.getId(), 1), true, true);
                sessionBuilder.addText(this, this.appConfig.getString(session.getType(), session.getId(), 2));
                sessionBuilder.endRow();

                /* Add the speaker(s) to this session, if there are any */
                boolean hasDivider = false;
                // hasDivider records that a divider was already added, so the nested header below
                // does not add a second one.
                if (ItemRepository.getRelatedItems(getActivity(), session.getType(), session.getId(), 26).size() > 0) {
                    // Speakers of the child (type 26) use the spec found above for their card
                    // layout.
                    hasDivider = true;
                    sessionBuilder.beginRow();
                    sessionBuilder.addDivider();
                    sessionBuilder.addHeader(this.appConfig.getLabel(132), true);
                    addSpecCard(sessionBuilder, speakerSpec, inflater, session);
                    sessionBuilder.endRow();
                }
                // With interactive sessions on, linked sessions are not shown; their type 10
                // children are merged into nested. Otherwise they get their own card row under
                // label 134.
                ArrayList<ContentItem> sessions = ItemRepository.getLinkedItems(requireContext(), session.getType(), session.getId(), 28);
                ArrayList<ContentItem> nested = ItemRepository.getChildren(getActivity(), session.getType(), session.getId(), 10);
                if (sessions.size() > 0) {
                    if (isInteractiveSessionOn()) {
                        for (ContentItem nextSession : sessions) {
                            nested.addAll(ItemRepository.getChildren(requireContext(), nextSession.getType(), nextSession.getId(), 10));
                        }
                    } else {
                        hasDivider = true;
                        sessionBuilder.beginRow();
                        sessionBuilder.addDivider();
                        sessionBuilder.addHeader(this.appConfig.getLabel(134), true);
                        ItemClickListener callback = new ItemClickListener(this, 28);
                        addCardRow(sessionBuilder, inflater, callback, sessions);
                        sessionBuilder.endRow();
                    }
                }

                // The nested header goes in a separate row because addSubsection adds items only.
                // A 16dp spacer row then closes the card.
                if (nested.size() > 0) {
                    sessionBuilder.beginRow();
                    if (!hasDivider) {
                        sessionBuilder.addDivider();
                    }
                    sessionBuilder.addHeader(this.appConfig.getLabel(3), true);
                    sessionBuilder.endRow();
                    this.addSubsection(sessionBuilder, session, nested);
                    View spacer = new View(requireContext());
                    spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(16, requireContext())));
                    sessionBuilder.beginRow();
                    sessionBuilder.addCustomView(spacer);
                    sessionBuilder.endRow();
                }
            }
        }
    }


    /**
     * Skipped when the module's int value 26 is 0. Otherwise a spec is built in code (type 108,
     * style 101, value 26) and rendered for this module through addSpecRow.
     */
    private void addSpeakerRow(ItemBuilder sectionBuilder) {
        if (this.appConfig.getInt(this.getType(), this.getModuleId(), 26) == 0) {
            return;
        }
        if (sectionBuilder == null) {
            LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
            sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
        }
        ItemSpec session = new ItemSpec();
        session.type = 108;
        session.style = 101;
        session.value = 26;
        sectionBuilder.beginRow();
        sectionBuilder.addDivider();
        this.addSpecRow(sectionBuilder, session, this.appConfig, inflater, new ContentItem(this.getModuleId(), this.getType()), false);
        sectionBuilder.endRow();
    }

    /**
     * Embeds the feedback form for this session, but only when it qualifies as a single-choice
     * form, under a title row using label 125.
     */
    private void addFeedbackView() {

        feedbackVisible = feedbackFormId > 0;
        if (!feedbackVisible || !feedbackEnabled) {
            return;
        }

        // The form item (type 201) carries its question ids so the checks below can inspect its
        // first two questions.
        ContentItem item = new ContentItem(feedbackFormId, 201);
        item.childIds = ItemRepository.getChildIds(requireContext(), 201, feedbackFormId);
        // A form whose boolean 3 is set is hidden until the visit is confirmed; showConfirmDialog
        // sets that flag.
        if (appConfig.getItemBoolean(item, 3) && !visitStatus.confirmed) return;
        // A completed form is hidden from users who are not logged in.
        if (ItemRepository.isCompleted(requireContext(), item.getType(), item.getId()) && !appConfig.isLoggedIn()) {
            return;
        }
        // Qualifies when the form has exactly one question with int 3 equal to 1, or exactly two
        // questions where the first has 1 and the second has 5 or 3. For example, [1, 5]
        // qualifies, [1, 2] does not, and any form with three questions does not.
        boolean isSingleChoiceForm = item.childIds.size() == 1 ? (this.appConfig.getItemInt(item.childIds.get(0), 3) == 1)
                : (item.childIds.size() == 2 && this.appConfig.getItemInt(item.childIds.get(0), 3) == 1 &&
                (this.appConfig.getItemInt(item.childIds.get(1), 3) == 5 || this.appConfig.getItemInt(item.childIds.get(1), 3) == 3));
        if (isSingleChoiceForm) {

            ItemBuilder builder = new ItemBuilder(requireContext(), sectionsLayout);
            builder.beginRow();
            builder.addTitle(appConfig.getLabel(125), true);
            builder.endRow();

            feedbackLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
            ItemBuilder feedbackBuilder = new ItemBuilder(requireContext(), feedbackLayout);

            // The holder needs a fixed id because the fragment transaction below finds its
            // container by that id.
            RelativeLayout feedbackHolder = new RelativeLayout(requireContext());
            feedbackHolder.setId(R.id.session_feedback_holder);
            feedbackHolder.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
            ModuleArgs sessionFeedbackPrefs = ActivityLauncher.getModuleArgs(requireContext(), 201);
            FeedbackFormFragment feedbackFragment = new FeedbackFormFragment();
            // The embedded fragment is read-only, uses the next request code after
            // nextRequestCode, and is told which module it belongs to.
            feedbackFragment.setup(sessionFeedbackPrefs, item.getId(), this);
            feedbackFragment.setRequestCode(nextRequestCode + 1);
            feedbackFragment.makeReadOnly();
            feedbackFragment.setReferenceModule(new ContentItem(getModuleId(), getType()));
            // commit only schedules the transaction, so the holder is added to the layout in the
            // lines below before the transaction runs.
            getChildFragmentManager().beginTransaction().add(feedbackHolder.getId(), feedbackFragment).commit();

            feedbackBuilder.beginRow();
            feedbackBuilder.addCustomView(feedbackHolder);
            feedbackBuilder.endRow();
            // Uses the sectionBuilder field, so populateLayout must have created it before this
            // method runs.
            sectionBuilder.refresh();
        }
    }


    /**
     * Lays out actionItems in rows of equal-width cells inside a padded section, and registers the
     * grid's bookmark icon.
     */
    private void buildActionGrid() {

        LinearLayout actionContainer = LayoutUtils.addPaddedSection(requireContext(), sectionsLayout, new int[]{horizontalMargin, horizontalMargin, horizontalMargin, verticalMargin});
        // Resetting the list before filling it keeps a rebuild from duplicating actions.
        actionItems = new ArrayList<>();
        addActionItems();
        /* The number of columns in this grid will be 3 or 4 depending on the number of actions defined.
         * Try to minimise the number of empty placeholders on the last row in the grid */
        int numColumns = 4;
        // Counts the empty cells the last row would have with 3 columns and with 4 columns; 3
        // columns are chosen only when they leave fewer blanks. For example, 5 actions give 1
        // blank against 3, so 3 columns and 2 rows; 7 give 2 against 1, so 4 columns; a tie,
        // including 0 actions, keeps 4.
        int zeroBlanks = (actionItems.size() % 3 == 0) ? 0 : (3 - (actionItems.size() % 3));
        int threeBlanks = (actionItems.size() % 4 == 0) ? 0 : (4 - (actionItems.size() % 4));
        if (threeBlanks > zeroBlanks) {
            numColumns = 3;
        }
        // With 0 actions there are no rows, and the section is added empty.
        int numRows = (int) Math.ceil(((double) actionItems.size()) / numColumns);
        for (int i = 0; i < numRows; i++) {
            /* Create a row and add it */
            LinearLayout row = new LinearLayout(requireContext());
            row.setBackgroundColor(Color.WHITE);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setWeightSum(numColumns);
            for (int j = 0; j < numColumns; j++) {
                int itemPosition = i * numColumns + j;
                // Cells past the last action are filled with blank views of weight 1, so the real
                // cells keep the same width as in full rows.
                if (itemPosition >= actionItems.size()) {
                    RelativeLayout blank = new RelativeLayout(requireContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.leftMargin = AppUtils.dpToPx(8, requireContext());
                    params.rightMargin = AppUtils.dpToPx(8, requireContext());
                    params.topMargin = verticalMargin;
                    blank.setLayoutParams(params);
                    row.addView(blank);
                    continue;
                }
                ViewGroup actionHolder = (ViewGroup) actionItems.get(itemPosition).getView();
                // The bookmark action's first ImageView is tagged 0, which marks it as the main
                // icon for refreshBookmarkIcons.
                if (actionItems.get(itemPosition).type == ActionType.BOOKMARK) {
                    for (int k = 0; k < actionHolder.getChildCount(); k++) {
                        View child = actionHolder.getChildAt(k);
                        if (child instanceof ImageView) {
                            child.setTag(Integer.valueOf(0));
                            bookmarkIcons.add((ImageView) child);
                            break;
                        }
                    }
                }
                row.addView(actionHolder);
            }
            actionContainer.addView(row);
        }
    }

    /**
     * Shows the interactive-session button only when this module has exactly one type 550 child.
     * The inflated view is cached under key 550 and reused on later builds.
     */
    private void addInteractiveButton() {
        ArrayList<ContentItem> interactiveTypes = ItemRepository.getChildren(getActivity(), this.getType(), this.getModuleId(), 550);
        if (interactiveTypes == null || interactiveTypes.size() != 1) {
            return;
        }
        View holder = getCachedView(550);
        if (holder == null) {
            holder = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
            holder.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            // The tag holds the interactive child's id. syncSessionData reads the cache with key
            // 550 to decide whether to ask the server about interactive sessions.
            holder.setTag(Integer.valueOf(interactiveTypes.get(0).getId()));
            cacheView(550, holder);
            /* And define the styling */
            TextView title = (TextView) holder.findViewById(R.id.is_button_header);
            title.setTextColor(appConfig.getColor(11));
        }
        sectionBuilder.beginRow();
        sectionBuilder.addCustomView(holder);
        sectionBuilder.endRow();
        // Marks the shared builder as containing a button.
        sectionBuilder.hasButton = true;
    }

    /**
     * Lists related speakers (type 26) under label 132, and passes text 32 to the speaker cards.
     */
    private void addSpeakerSection(ItemBuilder sectionBuilder) {
        ArrayList<ContentItem> speakers = ItemRepository.getRelatedItems(getActivity(), this.getType(), this.getModuleId(), 26);
        if (speakers.size() == 0) {
            return;
        }
        ItemClickListener callback = new ItemClickListener(this, 26);
        if (sectionBuilder == null) {
            LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
            sectionBuilder = new ItemBuilder(requireContext(), sectionLayout);
        }
        sectionBuilder.beginRow();
        sectionBuilder.addDivider();
        if (speakers.size() > 0) {
            sectionBuilder.addHeader(this.appConfig.getLabel(132), true);
            addSpeakerCards(sectionBuilder, inflater, callback, speakers, this.appConfig.getText(this, 32));
        }
        sectionBuilder.endRow();
    }

    private void addStreamCapsules() {
        // The stream is the module's value 505 and the topics are its related type 5 items;
        // nothing is added when both are empty or both are hidden by config.
        int streamId = this.appConfig.getInt(this.getType(), this.getModuleId(), 505);
        List<ContentItem> topics = ItemRepository.getRelatedItems(requireContext(), this.getType(), this.getModuleId(), 5);
        if (streamId == 0 && topics.size() == 0) {
            return;
        }
        if ((hideStreamCapsule || streamId == 0) &&
                (hideTags || topics.size() == 0)) {
            return;
        }
        LinearLayout sectionLayout = LayoutUtils.addSection(requireContext(), sectionsLayout);
        ItemBuilder streamBuilder = new ItemBuilder(requireContext(), sectionLayout);
        CapsuleRow capsuleView = new CapsuleRow(requireContext());
        capsuleView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams capsuleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        capsuleParams.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin);
        capsuleView.setLayoutParams(capsuleParams);
        // The stream capsule's colour is value 2 of the stream item, passed through
        // normalizeColor; if parsing fails, the capsule falls back to black.
        if (!hideStreamCapsule && streamId > 0) {
            int streamColor = Color.BLACK;
            try {
                streamColor = Color.parseColor(SessionFormatter.normalizeColor(this.appConfig.getString(505, streamId, 2)));
            } catch (Exception e) {
            }
            RelativeLayout stream = new RelativeLayout(requireContext());
            ViewGroup.MarginLayoutParams streamParams = new CapsuleLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            streamParams.rightMargin = horizontalMargin;
            streamParams.topMargin = verticalMargin;
            stream.setLayoutParams(streamParams);
            stream.setBackgroundResource(R.drawable.schedule_stream_capsule);
            try {
                // mutate gives this view its own copy of the shared drawable state, so recolouring
                // one capsule does not recolour others from the same resource; a background that
                // is not a GradientDrawable is only logged.
                GradientDrawable background = (GradientDrawable) stream.getBackground().mutate();
                background.setColor(streamColor);
                background.invalidateSelf();
            } catch (Exception ex) {
                Logger.log(ex.getMessage());
            }

            TextView streamLabel = new TextView(requireContext());
            streamLabel.setText(this.appConfig.getString(505, streamId, 1));
            streamLabel.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Labels get horizontal padding equal to verticalMargin and 2dp above and below.
            labelParams.setMargins(verticalMargin, AppUtils.dpToPx(2, requireContext()), verticalMargin, AppUtils.dpToPx(2, requireContext()));
            streamLabel.setLayoutParams(labelParams);
            stream.addView(streamLabel);
            capsuleView.addView(stream);
        }

        // Each topic gets its own grey capsule in the same row after the stream capsule.
        if (!hideTags && topics.size() > 0) {
            for (ContentItem topic : topics) {
                RelativeLayout topicLayout = new RelativeLayout(requireContext());
                ViewGroup.MarginLayoutParams topicParams = new CapsuleLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                topicParams.rightMargin = horizontalMargin;
                topicParams.topMargin = verticalMargin;
                topicLayout.setLayoutParams(topicParams);
                topicLayout.setBackgroundResource(R.drawable.schedule_stream_capsule);
                try {
                    GradientDrawable capsuleBackground = (GradientDrawable) topicLayout.getBackground().mutate();
                    capsuleBackground.setColor(unselectedColor);
                    capsuleBackground.invalidateSelf();
                } catch (Exception ex) {
                    Logger.log(ex.getMessage());
                }

                TextView topicLabel = new TextView(requireContext());
                topicLabel.setText(this.appConfig.getText(topic, 1));
                topicLabel.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(verticalMargin, AppUtils.dpToPx(2, requireContext()), verticalMargin, AppUtils.dpToPx(2, requireContext()));
                topicLabel.setLayoutParams(labelParams);
                topicLayout.addView(topicLabel);
                capsuleView.addView(topicLayout);
            }
        }
        /* And add the stream capsule to the detail view */
        streamBuilder.beginRow();
        streamBuilder.addCustomView(capsuleView);
        streamBuilder.endRow();
    }

    /**
     * This call order sets the order of the actions in the grid.
     */
    private void addActionItems() {
        addBookmarkAction();
        addNotesAction();
        addFeedbackAction();
        addCommentsAction();
        addAttendedAction();
        addAaqAction();
        addRoomAction();
    }

    /**
     * Flips the bookmark of the session with this id (as type 24) and recolours all icons; nothing
     * changes while the parent is bookmarked.
     */
    final void toggleBookmark(int comparisonId) {
        if (BookmarkManager.isParentBookmarked(requireContext(), this)) {
            return;
        }
        ContentItem session = new ContentItem(comparisonId, 24);
        boolean isBookmarked = BookmarkManager.isBookmarked(requireContext(), session);
        BookmarkManager.setBookmarked(requireContext(), session, !isBookmarked);
        /* Refresh the colour of the selected bookmark icon */
        refreshBookmarkIcons();
    }

    /**
     * Recolours every collected bookmark icon from the current bookmark state, treating a
     * bookmarked parent as covering all child sessions.
     */
    final void refreshBookmarkIcons() {

        boolean unbookmarkAll = BookmarkManager.isParentBookmarked(requireContext(), this);
        // Without child sessions, only the lone grid icon is styled: selected colour when the
        // parent is bookmarked, grey otherwise.
        if (relatedSessions == null || relatedSessions.size() == 0) {
            if (bookmarkIcons.size() == 1) {
                ImageView icon = bookmarkIcons.get(0);
                icon.setAlpha(1f);
                icon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_bookmark, unbookmarkAll ? selectedColor : unselectedColor));
            }
            return;
        }
        /* Note this contains the icons from the session cards, and the single result on the generic detail */
        boolean defaultToGreyed = false;
        for (ImageView icon : bookmarkIcons) {
            int sessionId = (Integer)icon.getTag();
            // The grid icon (tag 0) is skipped here and styled after the loop.
            if (sessionId <= 0) {
                continue;
            }
            // A bookmarked parent fades every session icon to 0.4 alpha in the selected colour;
            // because of the continue, defaultToGreyed stays false in this case.
            if (unbookmarkAll) {
                /* All icons can be unselected and greyed out */
                icon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_bookmark, selectedColor));
                icon.setAlpha(0.4f);
                continue;
            }
            /* Retrieve the session that is being tracked for this icon */
            ContentItem item = null;
            for (ContentItem lookUp : relatedSessions) {
                if (lookUp.getId() == sessionId) {
                    item = lookUp;
                    break;
                }
            }
            // An icon whose id is not among relatedSessions is shown grey. Any bookmarked child
            // sets defaultToGreyed.
            boolean isSelected = item != null && BookmarkManager.isBookmarked(requireContext(), item);
            defaultToGreyed = defaultToGreyed || isSelected;
            icon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_bookmark, isSelected ? selectedColor : unselectedColor));
            icon.setAlpha(1f);
        }
        // Without the grid's bookmark action there is no main icon to style.
        if (bookmarkIcons.isEmpty() || (Integer) bookmarkIcons.get(0).getTag() != 0) {
            return;
        }
        // Example: with children 11 and 12, only 12 bookmarked and the parent not, icon 12 is
        // selected, icon 11 is grey, and the main icon is faded to 0.4 in the selected colour;
        // with nothing bookmarked, the main icon is grey at full alpha.
        if (defaultToGreyed) {
            ImageView mainIcon = bookmarkIcons.get(0);
            mainIcon.setAlpha(0.4f);
            mainIcon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_bookmark, selectedColor));
        } else {
            ImageView mainIcon = bookmarkIcons.get(0);
            mainIcon.setAlpha(1f);
            mainIcon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_bookmark, unbookmarkAll ? selectedColor : unselectedColor));
        }
    }


    /**
     * Loads the room, speaker, feedback form and AAQ values used by later steps, then fills the
     * header rows.
     */
    private void bindHeader() {
        this.roomId = this.appConfig.getLinkedId(this, 97);
        this.speakerId = this.appConfig.getLinkedId(this, 26);
        this.feedbackFormId = this.appConfig.getInt(templateConfig.templateId, moduleId, 201);
        this.aaqAvailable = this.appConfig.getBoolean(this.getType(), this.getModuleId(), 106);

        // If the parent is of type 23, its own parent is used instead, so the date text comes from
        // that item's text 1, followed by the formatted session time.
        this.currentSession = ItemRepository.getParent(requireContext(), this.getType(), this.getModuleId());
        if (this.currentSession.getType() == 23) {
            this.currentSession = ItemRepository.getParent(requireContext(), this.currentSession.getType(), this.currentSession.getId());
        }

        TextView dateText = (TextView) headerView.findViewById(R.id.session_text_date);
        dateText.setTextColor(detailTextColor);
        dateText.setText(appConfig.getText(this.currentSession, 1) + ", " + SessionFormatter.formatTime(this.getType(), this.getModuleId(), this.appConfig));
        ImageView dateIcon = (ImageView) headerView.findViewById(R.id.session_icon_date);
        dateIcon.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_calendar, detailTextColor));

        // Each header row is hidden when there is no linked id or when config hides it; the icons
        // are tinted with the header text colour.
        if (this.roomId == 0 || hideRoom) {
            headerView.findViewById(R.id.session_room_container).setVisibility(View.GONE);
        } else {
            TextView roomText = (TextView) headerView.findViewById(R.id.session_text_room);
            roomText.setTextColor(detailTextColor);
            roomText.setText(appConfig.getString(97, this.roomId, 1));
            ImageView dateRoom = (ImageView) headerView.findViewById(R.id.session_icon_room);
            dateRoom.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_location, detailTextColor));
        }
        if (this.speakerId == 0 || hideSpeaker) {
            headerView.findViewById(R.id.session_speaker_container).setVisibility(View.GONE);
        } else {
            TextView speakerText = (TextView) headerView.findViewById(R.id.session_text_speaker);
            speakerText.setTextColor(detailTextColor);
            speakerText.setText(appConfig.getString(26, this.speakerId, 1));
            ImageView dateSpeaker = (ImageView) headerView.findViewById(R.id.session_icon_speaker);
            dateSpeaker.setImageBitmap(BitmapUtils.getTintedBitmap(requireContext(), R.drawable.icon_speaker, detailTextColor));
        }
        // The subtitle is hidden when the module's value 7 is empty or when config hides it.
        if (TextUtils.isEmpty(AppConfig.getInstance(requireContext()).getString(templateConfig.templateId, moduleId, 7)) || hideSubtitle) {
            subtitleView.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * Shown when the module's boolean 106, read in bindHeader, is set.
     */
    private void addAaqAction() {
        if (aaqAvailable) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(16), R.drawable.icon_aaq_v2, ActionType.AAQ, new SessionAaqBinder(this)));
        }
    }

    /**
     * Requires tracking type 22 to be enabled and a logged-in user.
     */
    private void addAttendedAction() {
        if (TrackingRepository.isEnabled(getActivity(), 22) && appConfig.isLoggedIn()) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(64), R.drawable.icon_attended, ActionType.ATTENDED, new AttendedClickListener(this)));
        }
    }

    /**
     * Requires feature 2; this is the only action whose icon joins bookmarkIcons.
     */
    private void addBookmarkAction() {
        if (appConfig.isFeatureEnabled(2)) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(12), R.drawable.icon_bookmark, ActionType.BOOKMARK, new BookmarkClickListener(this)));
        }
    }

    private void addCommentsAction() {
        if (ContentItem.areCommentsEnabled(getActivity(), this)) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(82), R.drawable.icon_comment, ActionType.COMMENTS, new CommentsClickListener(this)));
        }
    }

    /**
     * Depends on feedbackFormId, so bindHeader must already have run.
     */
    private void addFeedbackAction() {
        if (feedbackFormId != 0) {
            actionItems.add(new ActionItem(this, appConfig.getLabel(125), R.drawable.icon_feedback_v2, ActionType.FEEDBACK, new FeedbackClickListener(this)));
        }
    }


    @Override
    protected void onDataParsed(JSONObject data) {
        // Each action also gets the unread count and interactive flag last stored by setScanState.
        super.onDataParsed(data);
        /* Refresh each action and update the comments badge */
        for (ActionItem ai : actionItems) {
            ai.refresh();
            ai.updateBadge(ActionType.COMMENTS, unreadCount, interactiveEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made on other screens while this one was paused.
        for (ActionItem action : actionItems) {
            action.refresh();
        }
    }

    @Override
    protected void setScanState(int count, boolean interactive) {
        // The values are only stored here; they appear on the next onDataParsed.
        interactiveEnabled = interactive;
        unreadCount = count;
    }

    @Override
    protected void onResumeIfIdle() {
        // While a success dialog is open, the base idle resume is skipped; onPauseIfIdle below
        // does the same for pause.
        if (!dialogShowing.get()) {
            super.onResumeIfIdle();
        }
        return;
    }

    @Override
    protected void onPauseIfIdle() {
        if (!dialogShowing.get()) {
            super.onPauseIfIdle();
        }
        return;
    }


    /**
     * Loads colours and margins, then builds the header: title (value 1), italic subtitle (value
     * 7) and the inflated session_header view. The header is placed below headerViewId.
     */
    @Override
    protected void initViews() {
        appConfig = AppConfig.getInstance(requireContext());
        selectedColor = appConfig.getColor(11);
        headerBackgroundColor = appConfig.getColor(8);
        detailTextColor = appConfig.getColor(9);
        unselectedColor = getResources().getColor(R.color.schedule_dark_grey);
        horizontalMargin = AppUtils.dpToPx(16, getActivity());
        verticalMargin = AppUtils.dpToPx(8, getActivity());
        headerLayout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.addRule(RelativeLayout.BELOW, headerViewId);
        headerLayout.setLayoutParams(headerParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding adds the status bar height so the header text starts below it.
        headerLayout.setPadding(horizontalMargin, AppUtils.getStatusBarHeight(getActivity()) + horizontalMargin, horizontalMargin, horizontalMargin);
        headerLayout.setBackgroundColor(headerBackgroundColor);
        headerLayout.setId(R.id.def_subheader);

        TextView titleView = new TextView(getActivity());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        int textColor = AppConfig.getInstance(getActivity()).getColor(9);
        titleView.setTextColor(textColor);
        String moduleTitle = AppConfig.getInstance(getActivity()).getString(templateConfig.templateId, moduleId, 1);
        titleView.setText(moduleTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        headerLayout.addView(titleView);

        subtitleView = new TextView(getActivity());
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        subtitleView.setText(AppConfig.getInstance(getActivity()).getString(templateConfig.templateId, moduleId, 7));
        subtitleView.setTypeface(null, Typeface.ITALIC);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSessionSubtitle));
        headerLayout.addView(subtitleView);

        inflater = getActivity().getLayoutInflater();
        headerView = inflater.inflate(R.layout.session_header, null);
        headerView.setBackgroundColor(headerBackgroundColor);
        headerLayout.addView(headerView);
        rootLayout.addView(headerLayout);
    }

    /**
     * Builds the whole detail screen in a fixed order; the later steps depend on state set by the
     * earlier ones.
     */
    @Override
    public void populateLayout(RelativeLayout root) {
        super.populateLayout(root);

        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        sectionsLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        relatedSessions = ItemRepository.getChildren(getActivity(), getType(), getModuleId(), 24);

        // These layouts are created only when comments or tracking type 22 are enabled.
        if (ContentItem.areCommentsEnabled(getActivity(), this)) {
            commentsLayout = new LinearLayout(requireContext());
        }
        if (TrackingRepository.isEnabled(getActivity(), 22)) {
            aaqLayout = new LinearLayout(requireContext());
        }
        hideSubtitle = appConfig.getBoolean(2, 1, 5500);
        hideStreamCapsule = appConfig.getBoolean(2, 1, 5501);
        hideTags = appConfig.getBoolean(2, 1, 5502);
        hideRoom = appConfig.getBoolean(2, 1, 5503);
        hideSpeaker = appConfig.getBoolean(2, 1, 5504);
        feedbackEnabled = appConfig.getBoolean(2, 1, 5505);
        optionEnabled = appConfig.getBoolean(2, 1, 5004);
        // Must come before buildActionGrid, which reads roomId, feedbackFormId and aaqAvailable.
        bindHeader();

        // Created before addInteractiveButton, which appends to it, and before addFeedbackView,
        // which refreshes it.
        sectionBuilder = new ItemBuilder(requireContext(), sectionsLayout);

        buildActionGrid();
        addInteractiveButton();
        addStreamCapsules();

        // Child sessions get grouped shared sections plus one card each; otherwise each section is
        // built separately.
        if (this.relatedSessions.size() > 0) {
            addHeaderSections();
            addSessionCards();
        } else {
            // Otherwise add the sections one by one, each in its own layout
            addDescriptionSection(null);
            addSpeakerRow(null);
            addSpeakerSection(null);
            addSessionsSection(null);
            addNearbySection(null);
        }
        addFeedbackView();
        // Runs last so that the grid icon and every card icon are already in bookmarkIcons.
        refreshBookmarkIcons();
    }


    @Override
    protected void showConfirmDialog(int status) {

        AppConfig config = AppConfig.getInstance(requireContext());
        AlertDialog2 confirmDialog = new AlertDialog2(requireContext());
        confirmDialog.setOkButton(config.getLabel(34), new ConfirmClickListener(this, confirmDialog));
        if (status == 200) {
            dialogShowing.set(true);
            // Clearing the flag on dismiss lets the idle pause and resume hooks run again.
            confirmDialog.setOnDismissListener(dialog -> dialogShowing.set(false));
            confirmDialog.setTitle(config.getLabel(Logger.TITLE));
            confirmDialog.setMessage(config.getLabel(Logger.CONFIRM_MESSAGE));
            visitStatus.confirmed = true;
            visitStatus.save(requireContext());
            for (ActionItem ai : actionItems) {
                ai.refresh();
            }
        } else if (status == 0) {
            confirmDialog.setTitle(config.getLabel(301));
            confirmDialog.setMessage(config.getLabel(Logger.NO_DATA_MESSAGE));
        } else {
            confirmDialog.setTitle(config.getLabel(301));
            confirmDialog.setMessage(config.getLabel(Logger.GENERIC_ERROR_MESSAGE));
        }
        confirmDialog.hideCancelButton();
        confirmDialog.show();
        return;
    }

    @Override
    public void showDecisionDialog(int status) {
        AlertDialog2 confirmDialog = new AlertDialog2(requireContext());
        confirmDialog.setOkButton(appConfig.getLabel(34), new DecisionClickListener(this, confirmDialog));
        if (status == 200) {
            dialogShowing.set(true);
            confirmDialog.setOnDismissListener(dialog -> dialogShowing.set(false));
            confirmDialog.setTitle(appConfig.getLabel(Logger.TITLE));
            confirmDialog.setMessage(appConfig.getLabel(Logger.DECISION_MESSAGE));
            visitStatus.confirmed = false;
            visitStatus.save(requireContext());
            for (ActionItem ai : actionItems) {
                ai.refresh();
            }
        } else if (status == 0) {
            confirmDialog.setTitle(appConfig.getLabel(301));
            confirmDialog.setMessage(appConfig.getLabel(Logger.NO_DATA_MESSAGE));
        } else {
            confirmDialog.setTitle(appConfig.getLabel(301));
            confirmDialog.setMessage(appConfig.getLabel(Logger.GENERIC_ERROR_MESSAGE));
        }

        confirmDialog.hideCancelButton();
        confirmDialog.show();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return super.createContentView(inflater);
    }


    @Override
    protected boolean shouldShowActionBar() {
        return true;
    }


    @Override
    protected void syncSessionData() {
        try {
            JSONObject requestedData = AppConfig.createRequest(getActivity());
            requestedData.put("checkScans", true);
            requestedData.put("checkComments", true);
            requestedData.put("checkInteractiveSession", (getCachedView(550) != null));
            requestedData.put("templateId", templateConfig.templateId);
            requestedData.put("moduleId", moduleId);
            SessionSyncTask sessionSyncTask = new SessionSyncTask(this, Config.getServerUrl());
            sessionSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestedData);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onNoData() {
    }

    /**
     * Reads feature 5507 from config on every call; it decides whether linked sessions are shown
     * as cards or folded into the nearby items.
     */
    private boolean isInteractiveSessionOn() {
        return AppConfig.getInstance(requireContext()).isFeatureEnabled(5507);
    }


}
