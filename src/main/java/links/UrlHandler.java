package links;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.Displayable;
import app.util.Logger;

/**
 * Sorts the URLs a page opens: "callback:" followed by JSON ({"type": …, "data": {…}}) is an event
 * of the page, mailto: and tel: open mail and the phone, http(s) a web page. Each goes to the
 * listener.
 */
public class UrlHandler {
    private final String label;
    private final WebCallbackListener listener;

    /** depth and source are where the links open: the listener opens them. */
    public UrlHandler(Context context, int depth, String label, WebCallbackListener listener, Displayable source) {
        this.label = label == null ? "" : label;
        this.listener = listener;
    }

    /** True when the URL was one the listener takes; the page then does not load it itself. */
    public boolean handleUrl(String url) {
        if (url.startsWith("callback:")) {
            try {
                JSONObject callback = new JSONObject(Uri.decode(url.substring("callback:".length())));
                JSONObject data = callback.optJSONObject("data");
                return dispatch(callback.getString("type"), data == null ? new JSONObject() : data);
            } catch (JSONException e) {
                Logger.error("Page callback not understood: " + url);
                return true;
            }
        }
        if (url.startsWith("mailto:")) {
            listener.openEmail(label, url);
        } else if (url.startsWith("tel:")) {
            listener.openPhone(label, url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            listener.openWebPage(label, url);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatch(String type, JSONObject data) {
        switch (type) {
            case "itemSelected": listener.onItemSelected(data); break;
            case "floorChanged": listener.onFloorChanged(data); break;
            case "directionSteps": listener.onDirectionSteps(data); break;
            case "locationSelected": listener.onLocationSelected(data); break;
            case "searchResult": listener.onSearchResult(data); break;
            case "routeCleared": listener.onRouteCleared(data); break;
            case "mapEvent": listener.onMapEvent(data); break;
            case "closeOverlays": listener.onCloseOverlays(); break;
            case "refresh": listener.onRefresh(); break;
            default: return false;
        }
        return true;
    }
}
