package app.session;

import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.Config;
import app.util.Logger;
import app.util.SessionItemCallback;
import au.supplynation.connect24.R;

/**
 * The attended action: confirms the visit with the server, or withdraws a confirmed one; the
 * server's status then shows in the confirm or the decision dialog. The icon is in the page colour
 * while the visit is confirmed.
 */
class AttendedClickListener implements SessionItemCallback {
    final SessionDetailFragment fragment;

    AttendedClickListener(SessionDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindIcon(View view) {
        ImageView icon = view.findViewById(R.id.session_item_icon);
        icon.setImageBitmap(BitmapUtils.getTintedBitmap(fragment.getContext(), R.drawable.icon_attended,
                fragment.visitStatus.confirmed ? fragment.selectedColor : fragment.unselectedColor));
    }

    @Override
    public void onClick(View view) {
        boolean withdraw = fragment.visitStatus.confirmed;
        JSONObject request = AppConfig.createRequest(fragment.getContext());
        try {
            request.put("templateId", fragment.getTemplateId()).put("moduleId", fragment.getModuleId()).put("attended", !withdraw);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        ApiClient.post(fragment.getContext(), Config.getTrackingUrl(), request, response -> {
            if (fragment.getActivity() == null) return;
            int status = response == null ? 0 : response.optInt("response");
            if (withdraw) fragment.showDecisionDialog(status);
            else fragment.showConfirmDialog(status);
        });
    }
}
