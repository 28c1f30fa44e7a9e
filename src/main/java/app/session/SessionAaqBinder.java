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

/**
 * Session item that shows the tinted AAQ icon and opens the comment list for this session and
 * module.
 */
class SessionAaqBinder implements SessionItemCallback
{
    final SessionDetailFragment fragment;

    SessionAaqBinder(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindIcon(View view) {
        ImageView im =  view.findViewById(R.id.session_item_icon);
        Context context = fragment.getContext();
        Bitmap bmImg = BitmapUtils.loadTinted(context, R.drawable.icon_aaq_v2, fragment.selectedColor);
        im.setImageBitmap(bmImg);
    }

    @Override
    public void onClick(View view) {
        // Get the comments fragment and push it.
        CommentListFragment frag = new CommentListFragment();
        frag.setup(ActivityLauncher.getDefault(), 0, null);
        // The pushed fragment's target code is one above this fragment's request code, which is
        // the code it is added under.
        frag.setTargetRequestCode(fragment.requestCode + 1);
        frag.setItem(new ContentItem(fragment.getSessionId(), fragment.getTemplateId()));
        fragment.getNavigator().addFragment(frag, fragment.requestCode, true);
    }
}
