package app.host;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.l_2;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.model.MenuItem;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import android.view.View;

/** The base of the home menus: the project's menu entries, and opening them through the router. */
public abstract class BaseFragment extends l_2 {
    protected List<MenuItem> items = new ArrayList<>();

    /** Reads the menu entries from the project. */
    protected void prepareMenu() {
        items = new ArrayList<>();
        for (ContentItem entry : ItemRepository.getMenu(getContext())) {
            items.add(new MenuItem(entry));
        }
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

    protected void refreshState(boolean shown, boolean empty) {
        onShowChanged(shown);
        onHideChanged(empty);
    }

    protected void refreshContent() {
    }

    protected void onShowChanged(boolean shown) {
    }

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
}
