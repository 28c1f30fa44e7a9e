/*
 * Runs every screen inside one activity. onCreate places the home menu that homeMenu picks, and
 * pushFragment swaps later screens into host_content. It also answers the screens' ContentHost
 * calls: loading overlays, badge visibility, full-screen images, progress dialogs and QR scans.
 * Navigation is handed on to ActivityLauncher. Two pieces of state last between calls: the pending
 * image-picker request, which onActivityResult completes, and the one progress dialog.
 */
package app.host;

import android.content.Intent;
import android.os.Bundle;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Loader;
import au.supplynation.connect24.R;

import app.menu.MainMenuFragment;
import app.menu.PhoneMenuFragment;
import app.menu2.InteractiveSessionMenuFragment;
import app.menu2.MenuFragment;
import app.tablet.TabletMenuFragment;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import app.dialog.MenuHost;
import app.util.BackHandler;
import app.util.ModuleHost;
import app.media.ImagePickerRequest;
import app.model.ContentItem;
import app.ui.ImagePickerListener;

/** The one activity that hosts the screens: the home menu, and every screen pushed over it. */
public class HostActivity extends FragmentActivity implements ContentHost, ModuleHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host);
        // Only on a fresh start. After recreation the fragment manager restores the menu itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // On tablets the menu sits in its own host_menu pane beside host_content. On phones it
            // fills host_content, where pushFragment later replaces it.
            getSupportFragmentManager().beginTransaction().add(isTablet() ? R.id.host_menu : R.id.host_content, homeMenu()).commit();
        }
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void pushFragment(Fragment fragment, int depth, boolean back) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.host_content, fragment);
        // Without back, the replaced screen is dropped, so the back key skips past it.
        if (back) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Starts the app again from the Loader, after a preference it reads has been cleared. */
    public void restart(String clearedPreference) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().remove(clearedPreference).apply();
        // The two flags start the Loader in a new task and clear the current one, so no old screen
        // stays behind it.
        startActivity(new Intent(this, Loader.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** After a sign-in: the shown home menu is built again, so that it shows the user, and reset. */
    public void resetMenu() {
        // Detaching and then attaching with commitNow rebuilds each menu's view at once, before
        // onReset runs on the rebuilt menu.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuHost) {
                getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
                ((MenuHost) fragment).onReset();
            }
        }
    }

    private static final String OVERLAY = "overlay";

    @Override
    public void showOverlay(ViewGroup page) {
        // A missing page, or one that already has the tagged overlay, is left alone, so repeated
        // calls never stack overlays.
        if (page == null || page.findViewWithTag(OVERLAY) != null) return;
        FrameLayout overlay = new FrameLayout(this);
        overlay.setTag(OVERLAY);
        // Because it is clickable, the overlay takes the touches meant for the views beneath it
        // while loading.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        page.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hideOverlay(ViewGroup page) {
        // The overlay is found by its tag. With no page or no overlay, nothing changes.
        View overlay = page == null ? null : page.findViewWithTag(OVERLAY);
        if (overlay != null) page.removeView(overlay);
    }

    @Override
    public void addBadgeView(ViewGroup badge) {
        badge.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeBadgeView(ViewGroup badge) {
        // INVISIBLE keeps the badge's space in the layout, so showing it again does not shift its
        // neighbours.
        badge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showImage(String url) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(this);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        // Picasso fills the view asynchronously, so the dialog can open empty until the image
        // arrives.
        com.squareup.picasso.Picasso.get().load(url).into(image);
        dialog.show();
    }

    @Override
    public void openProfile(Context context, String profileId, int depth) {
        // Opens the profile template with moduleId 0 and the profile id as args, and passes no
        // item.
        ActivityLauncher.launch(context, this, ActivityLauncher.PROFILE, 0, profileId, null, depth, 0);
    }

    @Override
    public android.content.Context getHostContext() {
        return this;
    }

    /** Every module page is pushed over the menu on its own. */
    @Override
    public boolean isEmbedded() {
        return false;
    }

    /**
     * Only one picker request is pending at a time. A new request replaces the old one, whose
     * listener then never hears back.
     */
    private ImagePickerRequest pickerRequest;

    @Override
    public void openContent(int templateId, int moduleId, int depth, Object args) {
        ActivityLauncher.launch(this, this, templateId, moduleId, args, new ContentItem(moduleId, templateId), depth, 0);
    }

    @Override
    public ImagePickerRequest requestImagePicker(ImagePickerListener listener) {
        pickerRequest = new ImagePickerRequest(this, listener);
        return pickerRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with no pending request, go to the superclass
        // alone.
        if (requestCode == ImagePickerRequest.REQUEST_CODE && pickerRequest != null) {
            pickerRequest.deliver(resultCode, data);
            // Cleared after delivery, so a later result with the same code is not delivered twice.
            pickerRequest = null;
        }
    }

    /** The tablet menu on tablets (beside the screens), otherwise the phone menu the project's "menuScreen" names. */
    Fragment homeMenu() {
        if (isTablet()) return new TabletMenuFragment();
        // A missing or unmatched name falls to the default MenuFragment.
        switch (AppConfig.getInstance(this).project.optString("menuScreen")) {
            case "PhoneMenuFragment": return new PhoneMenuFragment();
            case "MainMenuFragment": return new MainMenuFragment();
            case "InteractiveSessionMenuFragment": return new InteractiveSessionMenuFragment();
            default: return new MenuFragment();
        }
    }

    /** The shown screen handles back first when it is a BackHandler. */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.host_content);
        // When the screen consumes back by returning true, the activity does nothing more.
        // Otherwise the usual back-stack pop or finish follows.
        if (shown instanceof BackHandler && ((BackHandler) shown).onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void navigateTo(int templateId, int moduleId, int depth, Object args) {
        openContent(templateId, moduleId, depth, args);
    }

    private android.app.ProgressDialog progress;

    @Override
    public void showProgress(String message, boolean cancelable) {
        // Any dialog already shown is dismissed first, so at most one progress dialog exists.
        hideProgress();
        progress = android.app.ProgressDialog.show(this, null, message, true, cancelable);
    }

    @Override
    public void hideProgress() {
        if (progress != null) progress.dismiss();
        progress = null;
    }

    /** A code read by the device's QR scanner goes to the listener; if none is read, nothing happens. */
    @Override
    public void requestQrScan(app.dialog.NavigationListener listener) {
        String code = device.QrScanner.scan();
        if (code != null) listener.onQrScanned(code);
    }
}
