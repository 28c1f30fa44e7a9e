/*
 * Supplies the icon and click behaviour for the location row of a SessionDetailFragment. bindIcon
 * tints the location icon with the fragment's selected colour. onClick asks the fragment to
 * perform action type 97 on its room id, and attaches an ActionRequest carrying the arguments only
 * when config flag 8192 is on.
 */
package app.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import au.supplynation.connect24.R;
import app.ui.ActionArgs;
import app.ui.ActionRequest;
import app.ui.RequestInfo;
import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.SessionItemCallback;

class SessionLocationBinder implements SessionItemCallback
{
    final SessionDetailFragment fragment;

    SessionLocationBinder(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindIcon(View view) {
        // Set icon
        ImageView icon = view.findViewById(R.id.session_item_icon);
        Context context = fragment.getContext();
        Bitmap iconBitmap = BitmapUtils.loadTinted(context, R.drawable.icon_location, fragment.selectedColor);
        icon.setImageBitmap(iconBitmap);
    }

    @Override
    public void onClick(View view) {
        int actionType = 97;
        // With the flag on, the request's ActionArgs repeat the same action type and room id
        // passed directly. With it off, null is passed and the fragment gets only the type and id.
        if (AppConfig.getInstance(fragment.getContext()).isEnabled(8192)) {
            ActionRequest req = new ActionRequest();
            req.info = new RequestInfo();
            req.info.args = new ActionArgs(actionType, fragment.roomId);
            fragment.performAction(actionType, fragment.roomId, req);
        }
        else {
            fragment.performAction(actionType, fragment.roomId, null);
        }
    }
}
