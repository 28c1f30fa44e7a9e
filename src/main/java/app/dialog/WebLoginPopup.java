/*
 * Hosts a web login page in a full-screen dialog and turns the page's JSON callbacks into local
 * session state. The constructor styles the window, attaches progress, dismiss and page clients
 * that refer back to this popup, and builds the login URL from a configured value or the default.
 * It loads that URL after a placeholder page. handleCallback parses a callback that may carry a
 * "callback:" prefix or be URL-encoded, then acts on its type. A login goes through saveProfile,
 * which writes the user's details to the session store, updates the shared AppConfig, stores any
 * profile or points and starts a sync. Subclasses supply onResult.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.supplynation.connect24.R;

import org.json.JSONException;
import org.json.JSONObject;

import account.LoginSync;

import storage.ProfileStorage;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.DialogHelper;
import app.util.Logger;
import app.common.SessionStore;

public abstract class WebLoginPopup {
	private Dialog dialog;
	/**
	 * Set true only after a login is saved or a "success" callback arrives. It stays false when
	 * the page sends "cancel".
	 */
	boolean dismissed = false;
	private WebView webView;
	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	public WebLoginPopup(Context context) {
		this.context = context;
		this.dialog = new Dialog(this.context, R.style.WebviewDialog);
		dialog.setContentView(R.layout.webview_popup);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.getAttributes().windowAnimations = R.style.AccountAnimation;

		// Draw the status bar background ourselves and tint it
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(AppConfig.getInstance(context).getColor(8));

		if (AppUtils
				.isDebuggable()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// The dialog is shown only when the context is an Activity that is not finishing.
		// Otherwise the dialog is built but never shown.
		if (this.context instanceof Activity
				&& !((Activity) this.context).isFinishing()) {
			dialog.show();
		}

		this.dialog.setOnDismissListener(new LoginDismissListener(this));

		this.webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);

		final ProgressBar spinner = (ProgressBar) dialog.findViewById(R.id.web_view_progress);
		spinner.setVisibility(View.VISIBLE);
		spinner.setProgress(0);
		this.webView.setWebChromeClient(new LoginProgressClient(this,
				spinner));

		// Any failure in prepareWebView is ignored, so the web view is still configured and the
		// page still loads.
		try {
			AppUtils.prepareWebView(context);
		} catch (Exception e) {
		}

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		// The web view's default user agent is passed on with its "Version/4.0" token replaced by
		// "Gone".
		this.webView.getSettings().setUserAgentString(AppUtils.getUserAgent(this.webView).replace("Version/4.0", "Gone"));

		// Cache and history are cleared so each popup starts without earlier pages or cached
		// responses.
		this.webView.clearCache(true);
		this.webView.clearHistory();

		this.webView.setWebViewClient(new LoginWebViewClient(this));
		// Do the user provided redirect
		String loginUrl = AppConfig.getInstance(this.context).getString(2, 1, 4027);
		// The configured URL is used only if it is non-empty and begins with "https". Anything
		// else falls back to the default login URL with the standard parameters.
		if (TextUtils.isEmpty(loginUrl) || !loginUrl.startsWith("https")) {
			// The redirect wasn't set, use the default
			loginUrl = Config.getLoginUrl() + AppConfig.getUrlParameters(this.context);
		} else {
			// Parameters are joined with the right separator. A URL with no query gets "?" then
			// the parameters, one already holding "?a=1" gets "&", and one ending in "?" or "&"
			// gets the parameters appended directly.
			if (!(loginUrl.endsWith("?") || loginUrl.endsWith("&"))) {
				if (loginUrl.contains("?")) {
					loginUrl = loginUrl.concat("&").concat(AppConfig.getUrlParameters(this.context));
				} else {
					loginUrl = loginUrl.concat("?").concat(AppConfig.getUrlParameters(this.context));
				}
			} else {
				loginUrl = loginUrl.concat(AppConfig.getUrlParameters(this.context));
			}
		}
		Logger.log(loginUrl);
		// The please-wait text is loaded as HTML first so the view has content until loadUrl
		// replaces it.
		this.webView.loadData(context.getString(R.string.please_wait), "text/html", null);
		this.webView.loadUrl(loginUrl);
	}

	/**
	 * dismissed becomes true only if saveProfile completes. A missing required field raises a
	 * JSONException, which is logged and leaves the flag false. The dialog itself is not closed
	 * here.
	 */
	public void onLoggedIn(JSONObject response) {
		try {

			this.saveProfile(response);

			this.dismissed = true;

		} catch (JSONException e) {
			Logger.log(e.getMessage());
		}
	}

	/**
	 * profileId, firstName, lastName and email are required, and getString throws if any is
	 * absent, before anything is saved.
	 */
	public void saveProfile(JSONObject response) throws JSONException {
		AppConfig cfg = AppConfig.getInstance(this.context);
		// Save this profile as the latest login
		SessionStore sp = new SessionStore();
		// The existing session for this config id is loaded first, so fields other than the four
		// overwritten below keep their stored values.
		sp.load(context,
				cfg.configId);
		sp.profileId = response.getString("profileId");
		sp.firstName = response.getString("firstName");
		sp.lastName = response.getString("lastName");
		sp.email = response.getString("email");

		sp.save(context);

		if (response.has("firstTime")) {
			response.getBoolean("firstTime");
		}

		// Update the AppConfig
		cfg.profileId = sp.profileId;
		cfg.loggedIn = true;
		try {
			// The profile object is used only when present and not JSON null. Any failure while
			// storing it or setting it on AppConfig is swallowed, and the points step still runs.
			if (response.has("profileObject")
					&& !response.isNull("profileObject")) {
				try {
					JSONObject profileObject = response
							.getJSONObject("profileObject");

					String fullProfile = profileObject.toString();
					// Store this if provided
					if (!TextUtils.isEmpty(fullProfile)) {
						ProfileStorage.saveProfile(this.context,
								sp.profileId, fullProfile);
					}
					// Set this into the appConfig
					AppConfig.getInstance(this.context)
							.setProfile(profileObject);

				} catch (Exception ignored) {
				}

			}
			// The points are read as a string, stored under the profile id and set on AppConfig. A
			// parse or number-format failure is logged and skips both writes.
			if (response.has("profilePoints")
					&& !response.isNull("profilePoints")) {
                    try {
                        String points = response.getString("profilePoints");

                        ProfileStorage.savePoints(this.context,
                                sp.profileId,
                                points);
                        AppConfig.getInstance(this.context)
                                .setProfilePoints(points);
                    } catch (JSONException je) {
                        Logger.log(je.getMessage());
                    } catch (NumberFormatException nfe) {
                        Logger.log(nfe.getMessage());
                    }


            }


		} catch (Exception e) {
		}

		// The sync starts after the session and AppConfig are updated, even when the optional
		// profile or points steps failed.
		new LoginSync(this.context)
				.start();
	}

	protected void onWebClose(boolean fromAnAd) {
	}

	protected abstract void onResult(boolean logged_in);

	/**
	 * The first attempt strips a leading "callback:" and parses the raw text. If that fails, the
	 * URL is percent-decoded, stripped again and parsed, so an encoded payload such as
	 * "callback:%7B...%7D" succeeds on the second try. A failure there, or a missing "type", is
	 * swallowed and nothing happens.
	 */
	protected void handleCallback(String url) {
		try {

			JSONObject callback;

			try {
				// Check if the user has cancelled the login / registration
				String callbackcode = "callback:";
				String callbackUrl = url;
				if (url.startsWith(callbackcode)) {
					callbackUrl = url.substring(callbackcode.length());
				}

				callback = new JSONObject(callbackUrl);
			} catch (Exception e) {
				String callbackcode = "callback:";
				String callbackUrl = Uri.decode(url);
				if (callbackUrl.startsWith(callbackcode)) {
					callbackUrl = callbackUrl.substring(callbackcode.length());
				}

				callback = new JSONObject(callbackUrl);
			}


			// Get the type
			String type = callback.getString("type");

			// "loggedIn" saves the profile without closing. "cancel" closes with dismissed left
			// false. "success" sets dismissed before closing, so the flag is already true by the
			// time the dismiss listener runs. Either casing of "externalweb" opens its url outside
			// the app when one is given. Other types are ignored.
			if (type.equals("loggedIn")) {
				this.onLoggedIn(callback);
			} else if (type.equals("cancel")) {
				this.dialog.dismiss();
			} else if (type.equals("success")) {
				this.dismissed = true;
				dialog.dismiss();
			} else if (type.equals("externalweb") || type.equals("externalWeb")) {
				String externalUrl = "";
				if (callback.has("url")) {
					externalUrl = callback.getString("url");
				}
				if (!TextUtils.isEmpty(externalUrl)) {
					DialogHelper
							.openExternalUrl(
									context, externalUrl);
				}
			}
		} catch (Exception e) {
		}
	}
}
