package app.host;

import android.view.View;

import app.ui.ActivityLauncher;
import app.util.AppConfig;

/**
 * A button of a home menu's settings panel, in its plainest working form: About opens the licence
 * screen, Change event and Language start again from the Loader without the stored choice, Refresh
 * reads the project again and rebuilds the menu.
 */
public class SettingsAction implements View.OnClickListener {
    public static final int ABOUT = 0, CHANGE_EVENT = 1, LANGUAGE = 2, REFRESH = 3;

    private final BaseFragment fragment;
    private final int kind;

    public SettingsAction(BaseFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case ABOUT:
                fragment.openItem(ActivityLauncher.LICENCE, 1);
                break;
            case CHANGE_EVENT:
                fragment.getHostActivity().restart("KEY_EVENT");
                break;
            case LANGUAGE:
                fragment.getHostActivity().restart("KEY_LANGUAGE");
                break;
            default:
                AppConfig.reload(fragment.getContext());
                fragment.refreshPages();
        }
    }
}
