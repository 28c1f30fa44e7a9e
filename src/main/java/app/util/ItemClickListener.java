package app.util;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.data.Displayable;
import app.host.Navigator;
import app.ui.ActivityLauncher;

/** Opens the item of templateId whose module id the tapped view carries as its tag. */
public class ItemClickListener implements View.OnClickListener {
    private final Fragment fragment;
    private final int templateId;

    public ItemClickListener(Fragment fragment, int templateId) {
        this.fragment = fragment;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.launch(fragment.getActivity(), (Navigator) fragment.getActivity(), templateId, (Integer) view.getTag(),
                null, fragment instanceof Displayable ? (Displayable) fragment : null, 0, 0);
    }
}
