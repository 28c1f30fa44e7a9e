/*
 * Builds a page with a status line, a message box and a send button, and posts a request carrying
 * the page's params to the service URL. For template 800 nothing is sent until the user taps send.
 * For any other template the box and button are hidden and the request is posted at once with an
 * empty message. The answer comes back on the main thread and is dropped if the page is no longer
 * attached. onAnswer then shows a failure, the server's message followed by going back, or one row
 * per listed item.
 */
package app.session;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import app.host.BaseFormFragment;
import app.util.AppConfig;
import app.util.Config;
import app.util.JsonPostTask;
import au.supplynation.connect24.R;

/**
 * A request about a profile, sent to the server with the page's params: template 800 writes a
 * meeting or profile request and goes back once the server took it; template 220 lists the
 * requests made about the profile (its activity).
 */
public class ProfileRequestFragment extends BaseFormFragment {
    private LinearLayout page;
    private TextView statusText;

    @Override
    public void onSetupLayout(RelativeLayout root) {
        super.onSetupLayout(root);
        page = (LinearLayout) getLayoutInflater().inflate(R.layout.profile_request, contentView, false);
        contentView.addView(page);
        statusText = page.findViewById(R.id.profile_request_status);
        EditText message = page.findViewById(R.id.profile_request_message);
        Button send = page.findViewById(R.id.profile_request_send);
        if (getTemplateId() == 800) {
            send.setOnClickListener(v -> send(message.getText().toString()));
        } else {
            message.setVisibility(View.GONE);
            send.setVisibility(View.GONE);
            send("");
        }
    }

    private void send(String message) {
        JSONObject request = AppConfig.createRequest(getActivity(), getTemplateId());
        try {
            // Every page param is copied into the request before "message" is added, so a param
            // with that name is overwritten.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.put(param.getKey(), param.getValue());
            }
            request.put("message", message);
        } catch (Exception ignored) {
        }
        showLoading();
        // execute runs the task on AsyncTask's default executor, so this request queues behind
        // other tasks started the same way.
        new JsonPostTask(Config.getServiceUrl()) {
            @Override
            protected void onPostExecute(JSONObject answer) {
                // The isAdded check keeps a late answer from touching views after the page has
                // left.
                if (isAdded()) onAnswer(answer);
            }
        }.execute(request);
    }

    private void onAnswer(JSONObject answer) {
        hideLoading();
        if (answer == null) {
            statusText.setText(R.string.profile_request_failed);
        } else if (getTemplateId() == 800) {
            statusText.setText(answer.optString("message"));
            getParentFragmentManager().popBackStack();
        } else {
            JSONArray items = answer.optJSONArray("items");
            // Testing for null in the loop condition lets a missing "items" array skip the loop
            // and reach the none text below.
            for (int i = 0; items != null && i < items.length(); i++) {
                TextView row = new TextView(getActivity());
                row.setText(items.optString(i));
                row.setTextSize(15);
                page.addView(row);
            }
            // The none text is shown both when the "items" array is missing and when it is empty.
            if (items == null || items.length() == 0) statusText.setText(R.string.profile_request_none);
        }
    }
}
