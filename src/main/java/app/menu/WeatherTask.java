package app.menu;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import app.util.AppUtils;
import app.util.Logger;

/**
 * Reads the current weather from the weather service and shows it on the menu's weather line as
 * "description, temperature °C" (the service answers in kelvin). The line keeps its text when the
 * service cannot be read.
 */
class WeatherTask extends AsyncTask<JSONObject, Void, String> {
    private final MainMenuFragment fragment;
    private final String url;

    WeatherTask(MainMenuFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected String doInBackground(JSONObject... params) {
        try {
            JSONObject weather = new JSONObject(AppUtils.readUrl(url));
            String description = weather.getJSONArray("weather").getJSONObject(0).getString("description");
            long celsius = Math.round(weather.getJSONObject("main").getDouble("temp") - 273.15);
            return String.format(Locale.ENGLISH, "%s, %d °C", description, celsius);
        } catch (IOException | JSONException e) {
            Logger.log(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String summary) {
        if (summary == null) return;
        fragment.weatherSummary = summary;
        fragment.weatherText.setText(summary);
    }
}
