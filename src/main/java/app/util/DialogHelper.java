package app.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import app.dialog.AlertDialog2;
import app.host.Navigator;

/** Contact actions: mail, call, text, web and map hand on to the phone's apps; fax and ABN are shown. */
public class DialogHelper {

    private static void start(Context context, String action, String uri) {
        try {
            context.startActivity(new Intent(action, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, uri, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmail(Context context, String address) {
        start(context, Intent.ACTION_SENDTO, "mailto:" + address.trim());
    }

    public static void call(Context context, String number) {
        start(context, Intent.ACTION_DIAL, "tel:" + number.replace(" ", ""));
    }

    public static void sendSms(Context context, String number) {
        start(context, Intent.ACTION_SENDTO, "smsto:" + number.replace(" ", ""));
    }

    public static void openWebsite(Context context, String url) {
        start(context, Intent.ACTION_VIEW, url.contains("://") ? url : "http://" + url);
    }

    public static void showMap(Context context, String address) {
        start(context, Intent.ACTION_VIEW, "geo:0,0?q=" + Uri.encode(address));
    }

    private static void showValue(Context context, String value) {
        AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setMessage(value);
        dialog.hideCancelButton();
        dialog.show();
    }

    public static void showFax(Context context, String number) {
        showValue(context, number);
    }

    public static void showAbn(Context context, String abn) {
        showValue(context, abn);
    }

    /** A message under its title over the host's current screen, with only an OK button. */
    public static void showMessage(Navigator host, String title, String message, int requestCode) {
        AlertDialog2 dialog = new AlertDialog2((Context) host);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkButton(AppConfig.getInstance((Context) host).getText(34), null);
        dialog.hideCancelButton();
        dialog.show();
    }

    public static void openUrl(Context context, String url) {
        openWebsite(context, url);
    }

    public static void openExternalUrl(Context context, String url) {
        openWebsite(context, url);
    }

    /** The kind of show() whose text is a web address, shown as the page. */
    public static final int WEB_PAGE = 1;

    /** The page text names under its title, with an OK button (kind WEB_PAGE); other kinds show text as a message. */
    public static void show(Context context, String title, String text, int kind) {
        if (kind != WEB_PAGE) {
            showMessage((Navigator) context, title, text, 0);
            return;
        }
        WebView page = new WebView(context);
        page.loadUrl(text);
        new AlertDialog.Builder(context).setTitle(title).setView(page)
                .setPositiveButton(AppConfig.getInstance(context).getText(34), null).show();
    }

    /** Shows url in the app's web page screen, titled title, over the owner's screen. */
    public static void openWebPage(androidx.fragment.app.Fragment owner, String title, String url, int requestCode) {
        app.host.WebPageFragment page = new app.host.WebPageFragment();
        page.setPage(title, url);
        ((Navigator) owner.getActivity()).showFragment(page, requestCode, true);
    }
}
