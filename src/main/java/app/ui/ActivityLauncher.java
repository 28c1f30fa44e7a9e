package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.content.BadgeFragment;
import app.content.GalleryFragment;
import app.content.ImageLogFragment;
import app.content.LeaderboardFragment;
import app.content.LicenceFragment;
import app.content.PointsFragment;
import app.content.VoteFragment;
import app.content.MessagingFragment;
import app.content.MessagingFragment2;
import app.content.SocialMediaFragment;
import app.content.WebMessageFragment;
import app.dialog.WebLoginPopup;
import app.dialog.WebViewDialog;
import app.content.MappingFragment;
import app.content.WayfindingSelectorFragment;
import app.data.Displayable;
import app.host.BaseFormFragment;
import app.host.HostActivity;
import app.host.ModulePageFragment;
import app.host.Navigator;
import app.util.AppConfig;
import app.session.ProfileFragment;
import app.session.ProfileRequestFragment;
import app.session.SessionListFragment;
import app.session.SessionsFragment;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import app.session.FeedbackFormFragment;
import app.session.SessionDetailFragment;

/** The router: a table from template id to the screen that shows it. */
public class ActivityLauncher {
    /** The licence screen reads no template of the project: this id is its own. */
    public static final int LICENCE = 1000;
    /** The leaderboard and the image log read no template of the project either: these ids are theirs. */
    public static final int LEADERBOARD = 1040;
    public static final int IMAGE_LOG = 1041;
    /** A user's profile, the project's profile template; the args are its public id, none for the own profile. */
    public static final int PROFILE = 2;
    /** Screens of the web pages that read no template: one id each. */
    public static final int MESSAGING = 1501;
    /** The messages screen: the project's template 70, whose menu entries carry the new-messages badge. */
    public static final int MESSAGES = 70;
    public static final int ACTION_PAGE = 1503;
    public static final int LOGIN = 1504;
    public static final int WEB_DIALOG = 1505;

    /** Makes the screen for one module of a template. */
    public interface Screen {
        Fragment create(int templateId, int moduleId, Object args);
    }

    private static final Map<Integer, Screen> SCREENS = new HashMap<>();
    /** Templates shown by an activity of their own rather than a screen on the host. */
    private static final Map<Integer, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    static {
        SCREENS.put(LICENCE, (templateId, moduleId, args) -> new LicenceFragment());
        SCREENS.put(221, (templateId, moduleId, args) -> { GalleryFragment f = new GalleryFragment(); f.setPageId(moduleId); return f; });
        SCREENS.put(235, (templateId, moduleId, args) -> { PointsFragment f = new PointsFragment(); f.setPageId(moduleId); return f; });
        SCREENS.put(261, (templateId, moduleId, args) -> { BadgeFragment f = new BadgeFragment(); f.setBadgeStyle(moduleId); return f; });
        SCREENS.put(LEADERBOARD, (templateId, moduleId, args) -> new LeaderboardFragment());
        SCREENS.put(IMAGE_LOG, (templateId, moduleId, args) -> new ImageLogFragment());
        SCREENS.put(6, ModulePageFragment::create);
        SCREENS.put(22, ModulePageFragment::create);
        SCREENS.put(26, ModulePageFragment::create);
        SCREENS.put(86, ModulePageFragment::create);
        SCREENS.put(45, ModulePageFragment::create); // the alerts, with each alert (46) as a child
        SCREENS.put(46, ModulePageFragment::create);
        SCREENS.put(550, (templateId, moduleId, args) -> { VoteFragment f = new VoteFragment(); f.setSession(String.valueOf(moduleId), args == null ? AppConfig.get(null).getValue(550, moduleId, 1) : args.toString()); return f; }); // args: the session's name, else its item's
        SCREENS.put(8, (templateId, moduleId, args) -> withItem(new SessionsFragment(), templateId, moduleId)); // the user's interactive sessions
        SCREENS.put(1061, (templateId, moduleId, args) -> withItem(new SessionListFragment(), templateId, moduleId)); // the open interactive sessions
        SCREENS.put(135, (templateId, moduleId, args) -> { SocialMediaFragment f = new SocialMediaFragment(); f.setTabType(moduleId); return f; });
        SCREENS.put(MESSAGING, (templateId, moduleId, args) -> { MessagingFragment f = new MessagingFragment(); f.setOwnerId(String.valueOf(moduleId)); return f; });
        SCREENS.put(MESSAGES, (templateId, moduleId, args) -> { MessagingFragment2 f = new MessagingFragment2(); f.setMessage(String.valueOf(moduleId)); return f; });
        SCREENS.put(ACTION_PAGE, (templateId, moduleId, args) -> { WebMessageFragment f = new WebMessageFragment(); f.setTopicAndAction(String.valueOf(moduleId), args instanceof String ? (String) args : "Messaging/Topics"); return f; });
        SCREENS.put(96, ActivityLauncher::mapping);
        SCREENS.put(97, ActivityLauncher::mapping);
        SCREENS.put(160, (templateId, moduleId, args) -> { WayfindingSelectorFragment f = new WayfindingSelectorFragment(); f.setModuleId(moduleId); return f; });
        ACTIVITIES.put(710, CorePageFloorplan.class);
        SCREENS.put(PROFILE, ActivityLauncher::profile);
        SCREENS.put(220, (templateId, moduleId, args) -> BaseFormFragment.open(new ProfileRequestFragment(), templateId, moduleId));
        SCREENS.put(800, (templateId, moduleId, args) -> BaseFormFragment.open(new ProfileRequestFragment(), templateId, moduleId));
        SCREENS.put(201, (templateId, moduleId, args) -> BaseFormFragment.open(new FeedbackFormFragment(), templateId, moduleId));
        SCREENS.put(24, (templateId, moduleId, args) -> BaseFormFragment.open(new SessionDetailFragment(), templateId, moduleId));
    }

    /** Opens the screen for (templateId, moduleId) on the host; false when no screen shows it. */
    public static boolean launch(Context context, Navigator host, int templateId, int moduleId, Object args,
                                 Displayable source, int requestCode, int flags) {
        if (DIALOGS.containsKey(templateId)) {
            DIALOGS.get(templateId).show(context, moduleId);
            return true;
        }
        if (ACTIVITIES.containsKey(templateId)) {
            context.startActivity(new Intent(context, ACTIVITIES.get(templateId)).putExtra("moduleId", moduleId));
            return true;
        }
        Screen screen = SCREENS.get(templateId);
        if (screen == null) {
            Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
            return false;
        }
        host.pushFragment(screen.create(templateId, moduleId, args), requestCode, true);
        return true;
    }

    /** The page settings of a template from the project's "templates"; a template it lacks gets plain defaults. */
    public static ModuleArgs getModuleArgs(Context context, int templateId) {
        ModuleArgs args = new ModuleArgs(templateId);
        JSONObject templates = AppConfig.getInstance(context).project.optJSONObject("templates");
        JSONObject entry = templates == null ? null : templates.optJSONObject(String.valueOf(templateId));
        if (entry == null) return args;
        args.childTemplateId = entry.optInt("child");
        args.notesMode = entry.optInt("notes");
        args.favouritesMode = entry.optInt("favourites");
        args.headerImageType = entry.optInt("header");
        args.showBanner = entry.optInt("banner") != 0;
        readRows(entry.optJSONArray("subheader"), args.subheaderRows);
        JSONArray rows = entry.optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            ArrayList<ItemSpec> row = new ArrayList<>();
            boolean several = rows.optJSONArray(i).optJSONArray(0) != null;
            readRows(several ? rows.optJSONArray(i) : new JSONArray().put(rows.optJSONArray(i)), row);
            args.rows.add(row);
        }
        return args;
    }

    /** Rows written [type, style, value]. */
    private static void readRows(JSONArray rows, ArrayList<ItemSpec> into) {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            into.add(new ItemSpec(row.optInt(0), row.optInt(1), row.optInt(2)));
        }
    }

    public static ModuleArgs createArgs(Context context, int templateId) {
        return getModuleArgs(context, templateId);
    }

    public static ModuleArgs load(Context context, int templateId) {
        return getModuleArgs(context, templateId);
    }

    /** The settings of a page that shows no template of its own (the comments). */
    public static ModuleArgs getDefaultArgs() {
        return new ModuleArgs(0);
    }

    /** The screen for (templateId, moduleId), with the pair in its arguments. */
    static Fragment withItem(Fragment fragment, int templateId, int moduleId) {
        Bundle args = new Bundle();
        args.putInt("templateId", templateId);
        args.putInt("moduleId", moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a screen that is a dialog over the current one. */
    public interface DialogScreen {
        void show(Context context, int moduleId);
    }

    private static final Map<Integer, DialogScreen> DIALOGS = new HashMap<>();

    static {
        DIALOGS.put(LOGIN, (context, moduleId) -> new WebLoginPopup(context) {
            @Override
            protected void onResult(boolean loggedIn) {
                if (loggedIn && context instanceof HostActivity) ((HostActivity) context).resetMenu();
            }
        });
        DIALOGS.put(WEB_DIALOG, (context, moduleId) -> new WebViewDialog(context) {
            @Override
            protected void onResult(boolean success) {
                if (success && context instanceof HostActivity) ((HostActivity) context).resetMenu();
            }
        });
    }

    /** The map screen for a map (96), a room (97) or any item whose map is linked up its parents. */
    private static Fragment mapping(int templateId, int moduleId, Object args) {
        MappingFragment fragment = new MappingFragment();
        if (args instanceof ActionRequest && ((ActionRequest) args).options.args != null) {
            fragment.setMapPosition(((ActionRequest) args).options.args.templateId, ((ActionRequest) args).options.args.moduleId);
        } else if (args instanceof Displayable) {
            // "Show on map" from a page: the map of the page's item.
            fragment.setMapPosition(((Displayable) args).getTemplateId(), ((Displayable) args).getModuleId());
        } else {
            fragment.setMapPosition(templateId, moduleId);
        }
        return fragment;
    }

    public static ModuleArgs getDefault() {
        return getDefaultArgs();
    }

    private static Fragment profile(int templateId, int moduleId, Object args) {
        ProfileFragment page = BaseFormFragment.open(new ProfileFragment(), templateId, moduleId);
        // The Loader has read the project before any screen opens, so no context is needed here.
        page.setProfileId(args instanceof String ? (String) args : AppConfig.get(null).profileId);
        return page;
    }
}
