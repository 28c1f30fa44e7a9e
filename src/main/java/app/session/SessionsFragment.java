/*
 * Builds the sessions home screen: an app bar with logout and profile buttons, and a sectioned
 * list of the user's sessions. setupContent inflates and styles the bar, then starts a
 * ProfileLoadTask. showSessions clears the container and rebuilds it from a server reply, grouping
 * entries by status into sections. onClick routes the bar buttons to the logout dialog or profile
 * settings and treats any other clicked view as a session row. logout finishes the activity and
 * starts the Loader activity.
 */
package app.session;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Loader;
import au.supplynation.connect24.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.AlertDialog2;
import app.host.BaseSectionedFragment;
import app.model.ContentItem;
import app.model.ItemRepository;
import app.ui.ActivityLauncher;
import app.widget.AppBarView;
import app.ui.ItemBuilder;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Config;
import app.util.DialogHelper;
import app.util.ItemComparator;
import app.util.Logger;
import app.util.SessionFormatter;

public class SessionsFragment extends BaseSectionedFragment implements View.OnClickListener {

    public View appBarView;
    /**
     * Adds nothing for an empty list. Otherwise it sorts the list in place with ItemComparator,
     * adds the heading, and builds one row per session. The details text stays empty when no
     * ContentItem is found for the session's module and id. onClick later reads a SessionEntry
     * from the clicked view's tag.
     */
    private void addSessionSection(ArrayList<SessionEntry> sessions, ItemBuilder itemBuilder, LayoutInflater inflater, String heading)
    {
        AppConfig ai = AppConfig.getInstance(getActivity());
        if (sessions.size() > 0) {
            Collections.sort(sessions, new ItemComparator(getActivity()));
            itemBuilder.addTitle(heading, true, true);
            for (SessionEntry session : sessions) {
                ContentItem item = ItemRepository.find(getActivity(), session.getModuleId(), session.getSessionId());
                String details = "";
                if (item != null) {
                    details = ai.formatText(item.getType(), item.getId(), 1) + "\n";
                    details += SessionFormatter.formatDetails(session.getModuleId(), session.getSessionId(), ai);
                }
                View view = itemBuilder.addItem(inflater, ai.getLabel(session, 1), details, this, session);
                itemBuilder.finishItem();
                // A null view means there is no row to style, so the icon step is skipped for that
                // session.
                if (view == null)
                    continue;

                ImageView im = view.findViewById(R.id.list_image);
                im.setImageResource(R.drawable.blank_schedule);
            }
        }
    }

    // 104 active 103 up next  107 history 105 requests 106 recs
    @SuppressLint("SimpleDateFormat")
    final void showSessions(JSONObject resp)
    {
        // Old rows are removed first, so each reply fully replaces what was shown.
        clearItems();

        ArrayList<SessionEntry> up = new ArrayList<>();
        ArrayList<SessionEntry> active = new ArrayList<>();
        ArrayList<SessionEntry> requested = new ArrayList<>();
        ArrayList<SessionEntry> recommended = new ArrayList<>();
        ArrayList<SessionEntry> history = new ArrayList<>();

        // check response and parse out the data
        boolean hasItems = resp != null;
        // A null response parses as an empty array and hasItems stays false. Otherwise "response"
        // must be 200 and the sessions array non-empty, with every entry readable.
        try {
            if (resp != null)
                hasItems = resp.has("response") && resp.getInt("response") == 200;
            // A missing "sessions" key throws and the catch sets hasItems false. Sessions already
            // sorted into lists before the throw are then never shown.
            JSONArray events = resp != null ? resp.getJSONArray("sessions") : new JSONArray();
            if (events == null || events.length() == 0)
                hasItems = false;

            for (int i = 0; i < events.length(); i++) {
                JSONObject sessionJson = events.getJSONObject(i);
                SessionEntry session = new SessionEntry(this);
                session.parentModuleId = sessionJson.getInt("parentModuleId");
                session.sessionId = sessionJson.getInt("sessionId");
                session.status = sessionJson.getInt("status");
                // Status 0 goes to up next, 1 to active, 2 to requested, 3 to recommended and 4 to
                // history. Any other value is dropped.
                switch (session.status) {
                    case 0: up.add(session); break;
                    case 1: active.add(session); break;
                    case 2: requested.add(session); break;
                    case 3: recommended.add(session); break;
                    case 4: history.add(session); break;
                }
            }
        }
        catch (JSONException ex) {
            hasItems = false;
        }

        AppConfig ai = AppConfig.getInstance(getActivity());
        ItemBuilder itemBuilder = new ItemBuilder(getActivity(), this.itemContainer);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The header block is always built as its own begin/end pass, so the app header appears
        // even when there are no sessions.
        itemBuilder.begin();
        itemBuilder.addHeader(this, ai.getLabel(this, 3));
        itemBuilder.addFooter();
        itemBuilder.end();
        // Sections are shown in a fixed order (requested, active, recommended, up next, history)
        // that differs from the status numbering, and empty ones are skipped.
        if (hasItems) {
            itemBuilder.begin();
            addSessionSection(requested, itemBuilder, inflater, ai.getString(105));
            addSessionSection(active, itemBuilder, inflater, ai.getString(104));
            addSessionSection(recommended, itemBuilder, inflater, ai.getString(106));
            addSessionSection(up, itemBuilder, inflater, ai.getString(103));
            addSessionSection(history, itemBuilder, inflater, ai.getString(107));
            itemBuilder.end();
        }
        else {
            itemBuilder.begin();
            itemBuilder.addMessage(AppConfig.getInstance(getContext()).
                    getString(Logger.NO_SESSIONS_MESSAGE), true);
            itemBuilder.end();
        }

        // The layout animation applies once; clearing the flag stops later rebuilds from animating
        // again.
        if (animateLayout) {
            LayoutAnimationController a = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            itemContainer.setLayoutAnimation(a);
            animateLayout = false;
        }
    }

    @Override
    protected boolean createHeader()
    {
        // Builds a top-aligned bar titled with the site name and subtitled with the sessions
        // label. Its view id is stored in headerId and the bar in headerBar, and returning true
        // reports that a header was created.
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        AppBarView header = new AppBarView(getActivity(), headerLp);
        String siteName = AppConfig.getInstance(getActivity()).formatText(2, 1, 1);
        header.setTitle(siteName);
        String sessionsTitle = AppConfig.getInstance(getActivity()).getLabel(this, 2);
        header.setSubtitle(sessionsTitle);
        header.getView().setId(R.id.def_header);
        headerId = header.getView().getId();
        contentLayout.addView(header.getView());
        headerBar = header;
        return true;
    }

    // Finish this screen and restart the app from the loader
    @Override
    public void logout() {
        getActivity().finish();
        Intent loader = new Intent(getActivity(), Loader.class);
        startActivity(loader);
    }

    @Override
	public void setupContent(RelativeLayout layout) {

        super.setupContent(layout);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with a null parent drops the XML layout params. addView then gives the bar
        // default RelativeLayout params, which makes the cast below valid.
        appBarView = inflater.inflate(R.layout.interactive_standalone_app_bar, null);
        contentLayout.addView(appBarView);
        // Set margin for status bar
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)appBarView.getLayoutParams();
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        // The top margin equals the status bar height, so the bar sits below the status bar
        // instead of under it.
        lp.topMargin = statusBarHeight;
        appBarView.setLayoutParams(lp);

        View logoutView  = appBarView.findViewById(R.id.sh_logout);
        logoutView.setOnClickListener(this);
        View profileView = appBarView.findViewById(R.id.sh_profile_settings);
        profileView.setOnClickListener(this);

        // Theme colour 10 is used both for the two labels and for tinting both icons, so the
        // buttons match.
        int accent = AppConfig.getInstance(getActivity()).getThemeColor(10);
        TextView logout = appBarView.findViewById(R.id.sh_logout_text);
        logout.setTextColor(accent);
        String sLogout = AppConfig.getInstance(getContext()).getString(Logger.LOGOUT_LABEL);
        logout.setText(sLogout);
        TextView personalInfo = appBarView.findViewById(R.id.sh_profile_settings_text);
        personalInfo.setTextColor(accent);
        String sPersonal = AppConfig.getInstance(getContext()).getString(Logger.PROFILE_SETTINGS_LABEL);
        personalInfo.setText(sPersonal);

        ImageView im = appBarView.findViewById(R.id.sh_logout_icon);
        Bitmap bmImg = BitmapUtils.loadTinted(getActivity(), R.drawable.icon_is_exit, accent);
        im.setImageBitmap(bmImg);

        im = appBarView.findViewById(R.id.sh_profile_settings_icon);
        bmImg = BitmapUtils.loadTinted(getActivity(), R.drawable.icon_is_profile, accent);
        im.setImageBitmap(bmImg);

        // Set title bar
        String title = AppConfig.getInstance(getActivity()).getString(8);
        setScreenTitle(title);
        String url = Config.getProfileUrl();
        ProfileLoadTask profileTask = new ProfileLoadTask(this, url);
        // The profile fetch starts as soon as the content is set up, using a timeout of 400 passed
        // to the task.
        profileTask.setTimeout(400);
        JSONObject json = AppConfig.buildRequest(getActivity());
        profileTask.execute(json);
    }

    /**
     * Asks for confirmation before logging out. The cancel button gets no listener, and the OK
     * button gets a LogoutClickListener holding this fragment and the dialog.
     */
    public void showLogoutDialog() {
        AppConfig ai = AppConfig.getInstance(getContext());
        AlertDialog2 dlg = new AlertDialog2(getActivity());
        dlg.setTitle(ai.getString(Logger.LOGOUT_TITLE));
        dlg.setMessage(ai.getString(Logger.LOGOUT_MESSAGE));
        dlg.setCancelButton(ai.getString(40), null);
        dlg.setOkButton(ai.getString(34),
                new LogoutClickListener(this, dlg));
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        // Any exception in the handler, such as a row whose tag is null or not a SessionEntry, is
        // caught and the click is ignored.
        try {
            if (v.getId() == R.id.sh_logout) {
                showLogoutDialog();
            } else if (v.getId() == R.id.sh_profile_settings) {
                openProfileSettings();
            } else {
                SessionEntry session = (SessionEntry) v.getTag();
                // Requested (2) and active (1) sessions run action 550 on the session id.
                // Recommended (3) sessions show the formatted action URL in a message dialog. Up
                // next (0) and history (4) sessions do nothing.
                if (session.status == 2 || session.status == 1) {
                    performAction(550, session.sessionId, null);
                } else if (session.status == 3) {
                    // Locale.ENGLISH keeps the formatted id in ASCII digits whatever the device
                    // locale; the URL also includes the session token.
                    String url = String.format(Locale.ENGLISH, Config.getSessionActionUrl(),
                            session.sessionId, AppConfig.getSessionToken(getActivity()));
                    DialogHelper.showMessage(getNavigator(), AppConfig.getInstance(getContext()).
                            getString(Logger.DIALOG_TITLE), url, requestCode);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected int getHeaderHeight()
    {
        // The header is 56 dp, converted to pixels for the current screen density.
        return AppUtils.dpToPx(56, getActivity());
    }

    public void openProfileSettings() {
        // Opens profile settings through ActivityLauncher with a ContentItem whose ids are both 0,
        // and passes this fragment's request code.
        ActivityLauncher.launch(getActivity(), getNavigator(),
                2, 1, null, new ContentItem(0, 0), requestCode, 0);
    }
}
