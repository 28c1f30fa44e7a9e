package app.host;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.model.MenuItem;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import android.view.View;

/** The base of the home menus: the project's menu entries, and opening them through the router. */
public abstract class BaseFragment extends Fragment {
    protected List<MenuItem> items = new ArrayList<>();

    /** Reads the menu entries from the project. */
    protected void prepareMenu() {
        items = new ArrayList<>();
        for (ContentItem entry : ItemRepository.getMenu(getContext())) {
            items.add(new MenuItem(entry));
        }
        menuItems = items;
        sponsorId = bannerId = AppConfig.getInstance(getContext()).getInt(3, 1, 10);
    }

    protected void refreshMenu() {
        prepareMenu();
    }

    public void openItem(int templateId, int moduleId) {
        ActivityLauncher.launch(getActivity(), getHostActivity(), templateId, moduleId, null,
                new ContentItem(moduleId, templateId), 0, 0);
    }

    /** The title of the (9, 2) entry: its own field 1. */
    protected String getSpecialTitle() {
        return AppConfig.getInstance(getContext()).getItemText(new ContentItem(2, 9), 1);
    }

    public HostActivity getHostActivity() {
        return (HostActivity) getActivity();
    }

    /**
     * Shows the last known new-alerts and new-messages state through the hooks (nothing while
     * hidden), and with check asks the server again.
     */
    protected void refreshState(boolean check, boolean hidden) {
        setAlertsVisible(newAlerts && !hidden);
        setMessagesVisible(newMessages && !hidden);
        if (check) checkNewItems();
    }

    protected void refreshContent() {
    }

    /** The new-alerts hook (the badge of the entries of type 45 and 46). */
    protected void onShowChanged(boolean shown) {
    }

    /** The new-messages hook (the badge of the entries of type 70). */
    protected void onHideChanged(boolean empty) {
    }

    /** Fades the page in as it appears. */
    protected void fadeIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }

    /** The module the router opened this screen for. */
    public void setPageId(int id) {
    }

    /** The menu entries under the name the paged, row and icon menus read: the same list as items. */
    public List<MenuItem> menuItems = items;
    /** The sponsor (template 6) shown under the menu: menu setting (3, 1, 10), 0 for none. */
    public int sponsorId;
    public int bannerId;
    private boolean newAlerts, newMessages;
    private NewItemsTask newItemsTask;

    /** Opens item itemId of template templateId (the router's args: its title) from the module moduleId. */
    public void openItem(int templateId, int moduleId, int depth, Integer itemId) {
        String title = AppConfig.getInstance(getContext()).getItemText(new ContentItem(itemId, templateId), 1);
        ActivityLauncher.launch(getActivity(), getHostActivity(), templateId, itemId, title,
                new ContentItem(moduleId, templateId), depth, 0);
    }

    public void openEntry(int templateId, int moduleId) {
        openItem(templateId, moduleId);
    }

    public void openModule(int templateId, int moduleId) {
        openItem(templateId, moduleId);
    }

    /** Opens page entryId (template 9). */
    public void openPage(int entryId) {
        openItem(9, entryId);
    }

    public String getTitleText() {
        return getSpecialTitle();
    }

    public String getMainMenuTitle() {
        return getSpecialTitle();
    }

    public Navigator getNavigator() {
        return getHostActivity();
    }

    /** Rebuilds the menu's pages or rows; the menus override this name or refreshMenu. */
    protected void refreshPages() {
        refreshMenu();
    }

    /** Called once a menu has built its views. */
    protected void onMenuCreated() {
    }

    protected void refreshBadges(boolean check, boolean hidden) {
        refreshState(check, hidden);
    }

    protected void initBadges() {
        checkNewItems();
    }

    /** Asks the server whether there are new alerts or messages; the answer reaches the hooks. */
    protected void checkNewItems() {
        if (newItemsTask != null) return;
        newItemsTask = new NewItemsTask(this);
        newItemsTask.execute();
    }

    void onNewItems(boolean alerts, boolean messages) {
        newItemsTask = null;
        newAlerts = alerts;
        newMessages = messages;
        if (getView() != null) refreshState(false, false);
    }

    /** The hooks under the names the menus override: each name hands on to the next. */
    protected void setAlertsVisible(boolean alerts) {
        updateAlertIcons(alerts);
    }

    protected void setMessagesVisible(boolean messages) {
        updateMessageIcons(messages);
    }

    protected void updateAlertIcons(boolean hasAlerts) {
        onShowChanged(hasAlerts);
    }

    protected void updateMessageIcons(boolean hasMessages) {
        onHideChanged(hasMessages);
    }
}
