/*
 * Shows a non-cancellable web page in a full-screen dialog and closes it on callbacks from the
 * page or through the WebCallbackListener methods. Back-press and outside-touch cancelling are
 * disabled, and key events go to WebViewKeyListener. checkTimeout chooses between asking the user
 * to confirm cancelling and closing as a success. The dismissed flag becomes true only through a
 * "success" callback, onLoginComplete or the timeout branch of checkTimeout. Of the listener
 * methods, only onLoginComplete and onCloseRequested act.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.supplynation.connect24.R;

import org.json.JSONObject;

import links.WebCallbackListener;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Config;
import app.util.DialogHelper;
import app.util.Logger;

public abstract class WebViewDialog implements WebCallbackListener {
	Dialog dialog;
	boolean dismissed = false;
	private WebView webView;
	private Context context;

	/**
	 * Initialised when the object is created, before the constructor body runs, so checkTimeout
	 * measures elapsed time from construction.
	 */
	private long startTime = System.currentTimeMillis();

	@SuppressLint("SetJavaScriptEnabled")
	public WebViewDialog(Context context) {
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

		this.dialog.setOnDismissListener(new WebViewDismissListener(this));

		// With cancelling turned off, the dialog closes only through dismiss calls in this class
		// or its listeners.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new WebViewKeyListener(this));
		// The dialog is shown before the web view is configured. The spinner below is visible from
		// the start.
		dialog.show();

		this.webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
		this.webView.setBackgroundColor(Color.WHITE);
		final ProgressBar spinner = (ProgressBar) dialog.findViewById(R.id.web_view_progress);
		spinner.setVisibility(View.VISIBLE);
		spinner.setProgress(0);
		this.webView.setWebChromeClient(new WebViewProgressClient(this, spinner));

		try {
			AppUtils.prepareWebView(context);
		} catch (Exception e) {
		}

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setUserAgentString(AppUtils.getUserAgent(this.webView).replace("Version/4.0", "Gone"));

		this.webView.clearCache(true);
		this.webView.clearHistory();

		this.webView.setWebViewClient(new WebViewCallbackClient(this));
		// The page URL is always the configured web view URL plus the standard parameters, with no
		// override.
		String pageUrl = Config.getWebViewUrl() + AppConfig.getUrlParameters(this.context);
		// Show a placeholder until the page has loaded
		this.webView.loadData(AppConfig.getInstance(context).getText(8), "text/html", null);
		this.webView.loadUrl(pageUrl);
	}

	/**
	 * The confirm button hands both this dialog and the alert to CancelConfirmListener. The second
	 * button gets no listener.
	 */
	private void showCancelDialog() {
		AlertDialog2 alertDialog = new AlertDialog2(this.context);
		alertDialog.setTitle(AppConfig.getInstance(this.context).getText(Logger.CANCEL_TITLE));
		alertDialog.setMessage(AppConfig.getInstance(this.context).getText(Logger.CANCEL_MESSAGE));
		alertDialog.setOkButton(
				AppConfig.getInstance(this.context).getText(Logger.CANCEL_CONFIRM),
				new CancelConfirmListener(this, alertDialog));
		alertDialog.setCancelButton(AppConfig.getInstance(this.context).getText(40), null);

		alertDialog.show();
	}

	/**
	 * A hidden spinner leads to the cancel confirmation. With the spinner still visible, the
	 * dialog closes as a success only once more than 4000 ms have passed. At 2500 ms nothing
	 * happens, and at 5000 ms the dialog closes with dismissed set true.
	 */
	final void checkTimeout() {
		ProgressBar spinner = (ProgressBar) dialog.findViewById(R.id.web_view_progress);
		if (spinner.getVisibility() == View.GONE) {
			showCancelDialog();
		} else if (System.currentTimeMillis() - this.startTime > 4000) {
			// Take it this was a "success" one
			this.dismissed = true;
			dialog.dismiss();
		}

	}

	@Override
	public void onLoginComplete() {
		this.dismissed = true;
		dialog.dismiss();
	}

	protected abstract void onResult(boolean success);

	/**
	 * Only a leading "callback:" is stripped, with no URL-decoding fallback as in WebLoginPopup.
	 * Here "cancel" asks for confirmation instead of closing, and any parse failure is silently
	 * ignored.
	 */
	protected void handleCallback(String url) {
		try {

			JSONObject callback;
			// Get the type
			String callbackcode = "callback:";
			if (url.startsWith(callbackcode)) {
				url = url.substring(callbackcode.length());
			}

			callback = new JSONObject(url);

			String type = callback.getString("type");
			if (type.equals("cancel")) {
				showCancelDialog();
			} else if (type.equals("success")) {
				this.dismissed = true;
				dialog.dismiss();
			} else if (type.equals("externalweb")
					|| type.equals("externalWeb")) {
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

	/**
	 * This method and the later listener callbacks have empty bodies, except onCloseRequested, so
	 * those events leave the dialog as it is.
	 */
	@Override
	public void onLoginFailed(String type, String value) {
	}

	@Override
	public void onRegisterFailed(String type, String value) {
	}

	@Override
	public void onCloseRequested() {
		// Closes without setting dismissed, so the result reads as not successful.
		dialog.dismiss();
	}

	@Override
	public void onPasswordReset(String type, String value) {
	}

	@Override
	public void onUserCancelled() {
	}

	@Override
	public void onLoginPopupShown() {
	}

	@Override
	public void onEmailVerified(String type, String value) {
	}

	@Override
	public void onProfileInfo(JSONObject response) {
	}

	@Override
	public void onLoggedIn(JSONObject response) {
	}

	@Override
	public void onFacebookLoggedIn(JSONObject response) {
	}

	@Override
	public void onTokenReceived(String type, String value) {
	}

	@Override
	public void onLoginDialogShown() {
	}

	@Override
	public void onAccountLinked(String type, String value) {
	}

	@Override
	public void onCredentialsSaved(String provider, int userId, String id) {
	}

	@Override
	public void onRegistered(JSONObject response) {
	}

	@Override
	public void onSubscribePopupShown() {
	}

	@Override
	public void onExistingLogin(String provider, int userId, String id) {
	}

	@Override
	public void onLoginStarted() {
	}

	@Override
	public void onExternalLink(String type, String value) {
	}

	@Override
	public void onProfileUpdated(JSONObject response) {
	}

	@Override
	public void onPointsUpdated(JSONObject response) {
	}

	@Override
	public void onSessionExpired() {
	}

	@Override
	public void onSubscribed(JSONObject response) {
	}

	@Override
	public void onMessage(String type, String value) {
	}

	@Override
	public void onLoggedOut(String provider, int userId, String id) {
	}
}
