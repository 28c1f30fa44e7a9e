package app.host;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Loader;
import au.supplynation.connect24.R;

import app.menu2.MenuFragment;
import app.util.ModuleHost;

/** The one activity that hosts the screens: the home menu, and every screen pushed over it. */
public class HostActivity extends FragmentActivity implements ContentHost, ModuleHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.host_content, new MenuFragment()).commit();
        }
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void pushFragment(Fragment fragment, int depth, boolean back) {
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction()
                .replace(R.id.host_content, fragment);
        if (back) t.addToBackStack(null);
        t.commit();
    }

    /** Starts the app again from the Loader, after a preference it reads has been cleared. */
    public void restart(String clearedPreference) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().remove(clearedPreference).apply();
        startActivity(new Intent(this, Loader.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
