/*
 * Hosts a web-based messaging screen in a WebView under a coloured title bar, for either a topic
 * or a partner depending on ownerId. buildUrl formats the page address from ownerId and the
 * session token. onCreateView and onResume post delayed runnables, and the WebView gets its own
 * client classes. handleMessage parses JSON messages and either updates the title bar or asks the
 * ContentHost activity to open images, profiles, content, or nested messaging and web-message
 * screens one level deeper. When filePathCallback is set, onPhotoUri and onPhotoCancelled each
 * answer it once and then clear it.
 */
package app.content;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import au.supplynation.connect24.R;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;
import app.util.PhotoCallback;
import app.host.ContentHost;
import app.json.JsonConverter;
import app.ui.ActionRequest;
import app.ui.ImagePickerListener;

public class MessagingFragment extends androidx.fragment.app.Fragment implements PhotoCallback, ImagePickerListener
{
  /**
   * Bound to the thread that creates the fragment; onCreateView posts its 300 ms start-up runnable
   * here.
   */
  final Handler handler = new Handler();
  private TextView subtitleView;
  private TextView titleView;
  private String ownerId;
  ProgressBar progressBar;
  /**
   * Depth of this screen; nested screens get tabIndex + 1, while showFragment receives the current
   * tabIndex.
   */
  private int tabIndex;
  /**
   * Null until a "details" message supplies one; openViewSettings and getTopicId pass it on
   * unchanged.
   */
  private String topicId;
  WebView webView;
  /**
   * Pending answer for a file request; it is cleared after one value so it is never answered
   * twice.
   */
  ValueCallback<Uri[]> filePathCallback;
  boolean active;

  public MessagingFragment() {
    topicId = null;
    tabIndex = 0;
    active = true;
    ownerId = null;
  }
  /**
   * The format from Config receives three values in order: the query key, ownerId and the session
   * token. Only the key changes: "partnerId" when AppUtils.isPartnerId accepts ownerId, and
   * "topicId" otherwise.
   */
  final String buildUrl() {
    if(!AppUtils.isPartnerId(ownerId))
      return String.format(Locale.ENGLISH, Config.getMessagingUrlFormat(), "topicId", ownerId, AppConfig.getSessionToken(getActivity()));
    else
      return String.format(Locale.ENGLISH, Config.getMessagingUrlFormat(), "partnerId", ownerId, AppConfig.getSessionToken(getActivity()));
  }
  /**
   * Opens the settings action for the current topic one level deeper; topicId is still null if no
   * "details" message has arrived.
   */
  final void openViewSettings() {
    WebMessageFragment fragment = new WebMessageFragment();
    fragment.setTopicAndAction(topicId, "Messaging/ViewSettings");
    fragment.setDepth(tabIndex + 1);
    ((ContentHost) getActivity()).showFragment(fragment, tabIndex, true);
  }
  final void handleMessage(String s) {
    // Any failure, such as malformed JSON, a missing key or no attached activity, drops the whole
    // message silently in the empty catch below.
    try {
      JSONObject obj = new JSONObject(s);
      // Lower-casing with Locale.ROOT makes type matching case-insensitive on every locale;
      // unknown types fall through and do nothing.
      s = obj.getString("type").toLowerCase(Locale.ROOT);
      if (s.equals("viewimage")) {
        ((ContentHost) getActivity()).showImage(obj.getString("url"));
        return;
      }
      if (s.equals("details")) {
        topicId = obj.getString("topicId");
        // URLDecoder turns '+' into a space and decodes %XX escapes, so "Team+Chat%21" shows as
        // "Team Chat!".
        titleView.setText(URLDecoder.decode(obj.getString("name"), "UTF-8"));
        subtitleView.setText(URLDecoder.decode(obj.getString("subtitle"), "UTF-8"));
        return;
      }
      if (s.equals("actionpage")) {
        WebMessageFragment fragment = new WebMessageFragment();
        // Without a topicId, the action page opens with "0".
        if (obj.has("topicId"))
          s = obj.getString("topicId");
        else
          s = "0";
        fragment.setTopicAndAction(s, obj.getString("action"));
        fragment.setDepth(tabIndex + 1);
        ((ContentHost) getActivity()).showFragment(fragment, tabIndex, true);
        return;
      }
      if (s.equals("profilegeneric")) {
        ((ContentHost) getActivity()).openProfile(getActivity(), obj.getString("profileId"), tabIndex);
      } else if (s.equals("conversation")) {
        MessagingFragment fragment = new MessagingFragment();
        fragment.setOwnerId(obj.getString("data"));
        fragment.setTabIndex(tabIndex + 1);
        ((ContentHost) getActivity()).showFragment(fragment, tabIndex, true);
      } else if (s.equals("content")) {
        String arguments;
        if (obj.has("arguments"))
          arguments = obj.getString("arguments");
        else
          arguments = "";
        HashMap map = null;
        Object request;
        // Bad or empty arguments give a null request instead of aborting the message.
        try {
          if (!TextUtils.isEmpty(arguments))
            request = new JsonConverter().fromJson(arguments, ActionRequest.class);
          else
            request = null;
        } catch (Exception ex) {
          request = null;
        }
        if (obj.has("parameters"))
          map = new JsonConverter().fromJson(obj.getJSONObject("parameters").toString(), HashMap.class);
        // Explicit parameters take precedence over the parsed arguments
        ((ContentHost) getActivity()).openContent(obj.getInt("templateId"), obj.getInt("moduleId"), tabIndex, map != null ? map : request);
      }
    }
    catch (Exception ex) {
    }
  }

  @Override
  public void onPhotoUri(Uri uri) {
    Logger.debug((new StringBuilder()).append("getPhotoUri: ").append(uri.toString()).toString());
    // A null callback means no request is pending, and the uri is ignored.
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(new Uri[] {
        uri
      });
      filePathCallback = null;
    }
  }

  @Override
  public void onPhotoCancelled() {
    if (filePathCallback != null) {
      // A cancel answers with an empty array instead of leaving the request open.
      filePathCallback.onReceiveValue(new Uri[0]);
      filePathCallback = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    (new Handler()).postDelayed(new DelayedLoadRunnable(this), 1000L);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppConfig appconfig = AppConfig.getInstance(getActivity());
    View view = inflater.inflate(R.layout.messagingv2, null, false);
    // Opaque white background; the subtitle starts as a blank two-line placeholder until a
    // "details" message fills it.
    view.setBackgroundColor(0xffffffff);
    progressBar = (ProgressBar) view.findViewById(R.id.web_loading);
    titleView = (TextView) view.findViewById(R.id.web_title);
    subtitleView = (TextView) view.findViewById(R.id.web_subtitle);
    subtitleView.setText(" \n ");
    subtitleView.setVisibility(0);
    view.findViewById(R.id.web_details).setBackgroundColor(appconfig.getColor(8));
    titleView.setTextColor(appconfig.getColor(9));
    subtitleView.setTextColor(appconfig.getColor(9));
    webView = (WebView) view.findViewById(R.id.web_webview);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
    webView.setWebViewClient(new MessagingWebViewClient(this));
    webView.setWebChromeClient(new MessagingChromeClient(this));
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(true);
    view.findViewById(R.id.web_settings).setOnClickListener(new SettingsClickListener(this));
    // Start-up work runs 300 ms after the view is built, through the field handler.
    handler.postDelayed(new InitWebRunnable(this), 300L);
    return view;
  }

  @Override
  public void onDestroy() {
    try {
      // Blanks the page; any error here is ignored so super.onDestroy still runs.
      webView.loadUrl("about:blank");
    } catch (Exception ex) {
    }
    super.onDestroy();
  }

  @Override
  public void onPhotoImage(Bitmap bitmap) {
    Logger.debug("getPhotoImage");
  }

  public String getTopicId() {
    return topicId;
  }

  public void setOwnerId(String s) {
    ownerId = s;
  }

  /**
   * Set before the fragment is shown; it sets the depth passed to screens opened from here.
   */
  public void setTabIndex(int tabindex) {
    tabIndex = tabindex;
  }

  @Override
  public boolean isEnabled() {
    // Always reports enabled.
    return true;
  }
}
