/*
 * Shows a contact header and a web page, and lets the user type a message that is handed to that
 * page. onCreateView inflates the layout, colors the header and send button from AppConfig, and
 * configures the WebView with JavaScript and a MappingWebClient. It then posts a DelayedLoadTask
 * 300 ms later on the fragment's handler. The send button's SendClickListener and the dialog
 * listeners each receive this fragment; sendMessage passes text into the page as a javascript:
 * URL, and onDestroy blanks the page before teardown.
 */
package app.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;
import app.common.StringKeys;
import app.web.WebRefreshHelper;
import au.supplynation.connect24.R;

public class MessagingFragment2 extends Fragment {
    ProgressBar progressBar;
    private TextView nameView;
    private TextView detailsView;
    /**
     * Created with the constructing thread's Looper, so the delayed load posted in onCreateView
     * runs on that thread.
     */
    final Handler handler = new Handler();
    boolean isEnabled = true;
    String message = null;
    WebView webView;

    /**
     * Builds a three-line, sentence-capitalized text dialog. SendDialogListener gets both this
     * fragment and the EditText so it can read the typed text, and the cancel button gets
     * CancelDialogListener; the title and button labels come from AppConfig.
     */
    final void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppConfig.getInstance(requireContext()).getString(StringKeys.MESSAGE_DIALOG_TITLE));
        EditText input = new EditText(getActivity());
        input.setLines(3);
        input.setGravity(Gravity.TOP);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(input);
        builder.setPositiveButton(AppConfig.getInstance(requireContext()).getString(34), new SendDialogListener(this, input));
        builder.setNegativeButton(AppConfig.getInstance(requireContext()).getString(40), new CancelDialogListener(this));
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open as soon as the dialog takes focus; it is set on the
        // window before show() so it applies on first display.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Fills the header from JSON with name, position and company; position and company are
     * URL-decoded as UTF-8 and joined by a newline, e.g.
     * {"name":"A","position":"Sales+Lead","company":"X%26Y"} gives "Sales Lead\nX&Y". A missing
     * key or bad JSON ends the update at that point, so the name may already be set while the
     * details keep their old text.
     */
    final void showMappingDetails(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.nameView.setText(json.getString("name"));
            this.detailsView.setText(URLDecoder.decode(json.getString("position"), "UTF-8") + "\n" + URLDecoder.decode(json.getString("company"), "UTF-8"));
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Runs the page's sendMessage function with the text as a double-quoted string literal, e.g.
     * He said "hi" becomes javascript:sendMessage("He said \"hi\"").
     */
    final void sendMessage(String message) {
        // escape backslashes first so the text stays inside the JavaScript string literal
        this.webView.loadUrl(String.format("javascript:sendMessage(\"%s\")", message.replace("\\", "\\\\").replace("\"", "\\\"")));
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig config = AppConfig.getInstance(getActivity());
        View view = inflater.inflate(R.layout.messaging, null, false);
        view.setBackgroundColor(Color.WHITE);
        this.progressBar = (ProgressBar) view.findViewById(R.id.mapping_loading);
        this.nameView = (TextView) view.findViewById(R.id.mapping_name);
        this.detailsView = (TextView) view.findViewById(R.id.mapping_showing);
        // Two blank lines give the details view its two-line height before showMappingDetails sets
        // real text.
        this.detailsView.setText(" \n ");
        this.detailsView.setVisibility(View.VISIBLE);
        View details = view.findViewById(R.id.mapping_details);
        details.setBackgroundColor(config.getInt(8));
        // With a translucent status bar the header sits under it, so the top padding adds the
        // status bar height to the 10 dp pad.
        if (AppUtils.hasTranslucentStatusBar()) {
            int pad = AppUtils.dpToPx(10, getActivity());
            int top = AppUtils.getStatusBarHeight(getActivity());
            details.setPadding(pad, pad + top, pad, pad);
        }
        this.nameView.setTextColor(config.getInt(9));
        this.detailsView.setTextColor(config.getInt(9));
        this.webView = (WebView) view.findViewById(R.id.map_holder);
        // JavaScript must be on for the javascript: URLs built by sendMessage to run.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUserAgentString(AppUtils.getUserAgent(this.webView));
        this.webView.setWebViewClient(new MappingWebClient(this));
        WebRefreshHelper helper = new WebRefreshHelper(requireContext(), this.webView, view.findViewById(R.id.web_fragment_refresh_external_settings), null);
        this.handler.postDelayed(new DelayedLoadTask(this), 300L);
        Button sendButton = (Button) view.findViewById(R.id.new_message);
        sendButton.setBackgroundColor(config.getInt(8));
        sendButton.setTextColor(config.getInt(9));
        sendButton.setText(config.getString(StringKeys.NEW_MESSAGE));
        sendButton.setOnClickListener(new SendClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Blanking the page stops its content before teardown. Any failure, including webView
        // still being null, is swallowed so super.onDestroy() always runs.
        try {
            this.webView.loadUrl("about:blank");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
