/*
 * Opens the session's feedback form on top of the session page, set up so that the submitted
 * answers refer to this session.
 */
package app.session;

import android.view.View;

import app.model.ContentItem;
import app.ui.ActivityLauncher;
import app.util.SessionItemCallback;

/** The feedback action: opens the session's form, sent for this session. */
class FeedbackClickListener implements SessionItemCallback {
    final SessionDetailFragment fragment;

    FeedbackClickListener(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindIcon(View view) {
    }

    @Override
    public void onClick(View view) {
        FeedbackFormFragment form = new FeedbackFormFragment();
        // The form gets the module args for template 201 and the page's feedbackFormId, with the
        // session page as its owner.
        form.setup(ActivityLauncher.getModuleArgs(fragment.getContext(), 201), fragment.feedbackFormId, fragment);
        // The form takes the page's nextRequestCode, while it is added to the navigator under the
        // page's own requestCode.
        form.setRequestCode(fragment.nextRequestCode);
        // The reference module records which session the form's answers are about.
        form.setReferenceModule(new ContentItem(fragment.getModuleId(), fragment.getTemplateId()));
        fragment.getNavigator().addFragment(form, fragment.requestCode, true);
    }
}
