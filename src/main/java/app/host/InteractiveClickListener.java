package app.host;

import android.view.View;

import app.util.AppConfig;

/** The live interactive session (status 3): opens its voting page, the session the module links to (550) or the module itself. */
class InteractiveClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    InteractiveClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int session = AppConfig.getInstance(fragment.getActivity()).getLinkedId(fragment.getTemplateId(), fragment.getModuleId(), 550);
        fragment.launchAction(550, session > 0 ? session : fragment.getModuleId(), null);
    }
}
