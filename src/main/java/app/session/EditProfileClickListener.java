package app.session;

import android.view.View;

import app.util.AppConfig;
import app.util.Config;
import app.util.DialogHelper;
import app.util.Logger;

/** The own profile's edit action: opens the account page, where the profile is edited. */
class EditProfileClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    EditProfileClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.openWebPage(fragment, AppConfig.getInstance(fragment.requireContext()).getLabel(Logger.EDIT_PROFILE_LABEL),
                Config.getWebViewUrl() + AppConfig.getUrlParameters(fragment.getActivity()), fragment.requestCode + 1);
    }
}
