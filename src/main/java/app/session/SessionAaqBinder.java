/*
 * Supplies the icon and click behaviour for the ask-a-question row of a SessionDetailFragment.
 * bindIcon paints a tinted icon into the row's image view, and onClick builds a comment list for
 * the current session and pushes it through the fragment's navigator. Both read the fragment's
 * colour, ids and request code when they are called, so they see its current values.
 */
package app.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import au.supplynation.connect24.R;
import app.ui.ActivityLauncher;
import app.model.ContentItem;
import app.util.BitmapUtils;
import app.util.SessionItemCallback;

class SessionAaqBinder implements SessionItemCallback
{
    final SessionDetailFragment fragment;

    SessionAaqBinder(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindIcon(View view) {
        ImageView icon =  view.findViewById(R.id.session_item_icon);
        Context context = fragment.getContext();
        // The tint comes from fragment.selectedColor at bind time, so a colour change shows only
        // after the row is bound again.
        Bitmap iconBitmap = BitmapUtils.loadTinted(context, R.drawable.icon_aaq_v2, fragment.selectedColor);
        icon.setImageBitmap(iconBitmap);
    }

    @Override
    public void onClick(View view) {
        // Get the comments fragment and push it.
        CommentListFragment commentList = new CommentListFragment();
        commentList.setup(ActivityLauncher.getDefault(), 0, null);
        // The comment list gets a target request code one above the fragment's own, while the push
        // below uses the fragment's request code unchanged; for example, 10 gives the list 11 and
        // the push 10.
        commentList.setTargetRequestCode(fragment.requestCode + 1);
        commentList.setItem(new ContentItem(fragment.getSessionId(), fragment.getTemplateId()));
        fragment.getNavigator().addFragment(commentList, fragment.requestCode, true);
    }
}
