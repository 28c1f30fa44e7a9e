package au.com.welvavan.evie;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.host.HostActivity;
import app.util.AppConfig;
import app.util.Config;

/**
 * The launcher: lists the events while none is chosen and the app holds more than one, then the
 * project's languages while none is chosen and feature 4 is on; loads the chosen project, points
 * Config at its server and opens the host.
 */
public class Loader extends ListActivity {
    private String choosing;
    private List<String> choices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    private void next() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        List<String> events = AppConfig.getEvents(this);
        if (!preferences.contains("KEY_EVENT") && events.size() > 1) {
            List<String> names = new ArrayList<>();
            for (String event : events) names.add(AppConfig.readProject(this, event).optJSONObject("texts").optString("1", event));
            offer("KEY_EVENT", events, names);
            return;
        }
        AppConfig config = AppConfig.reload(this);
        List<String> languages = config.getLanguages();
        if (!preferences.contains("KEY_LANGUAGE") && config.isEnabled(4) && !languages.isEmpty()) {
            offer("KEY_LANGUAGE", languages, languages);
            return;
        }
        if (Config.baseUrl.isEmpty()) {
            Config.setServer(config.getServer());
        }
        startActivity(new Intent(this, HostActivity.class));
        finish();
    }

    /** Lists names; the one tapped keeps its value under key. */
    private void offer(String key, List<String> values, List<String> names) {
        choosing = key;
        choices = values;
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(choosing, choices.get(position)).commit();
        next();
    }
}
