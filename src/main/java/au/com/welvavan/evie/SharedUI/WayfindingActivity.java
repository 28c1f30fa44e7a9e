/*
 * Builds a white vertical screen with a line of text above an image, then fills both from the
 * route between the intent's start and end nodes once the wayfinding data is there. If the shared
 * data instance is absent it is loaded with this activity passed as the callback; otherwise
 * onDataLoaded runs at once, so both paths reach the same filling code. The text names the spaces
 * the route passes, and the image is the first node's map with the route drawn on it.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.data.SpaceInfo;
import app.data.WayfindingCallback;
import app.data.WayfindingData;
import app.util.AppConfig;
import app.util.BitmapUtils;

/**
 * The route from the start node to the end node: the shortest walk over the wayfinding data's
 * node graph, drawn on the start's map, and the places it passes.
 */
public class WayfindingActivity extends Activity implements WayfindingCallback {
    TextView routeText;
    ImageView mapView;
    List<WayfindingData.Node> route = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        routeText = new TextView(this);
        routeText.setPadding(24, 24, 24, 24);
        routeText.setTextColor(0xFF212121);
        mapView = new ImageView(this);
        mapView.setAdjustViewBounds(true);
        layout.addView(routeText);
        layout.addView(mapView);
        setContentView(layout);
        if (WayfindingData.getInstance() == null) {
            WayfindingData.load(this, this, getIntent().getStringExtra("wayfindingId"));
        } else {
            onDataLoaded(true);
        }
    }

    @Override
    public void onDataLoaded(boolean loaded) {
        if (!loaded) return;
        WayfindingData data = WayfindingData.getInstance();
        // A missing start or end extra defaults to node 0.
        route = data.findRoute(getIntent().getIntExtra("startNode", 0), getIntent().getIntExtra("endNode", 0));
        List<String> places = new ArrayList<>();
        for (WayfindingData.Node node : route) {
            SpaceInfo space = data.spaceAt(node.id);
            // Nodes without a space are skipped, so the text can hold fewer names than the route
            // has nodes: a four-node route whose middle two nodes have spaces A and B reads "A →
            // B".
            if (space != null) places.add(space.name);
        }
        routeText.setText(String.join(" → ", places));
        if (route.isEmpty()) return;
        // The map drawn on is the one that holds the route's first node.
        Bitmap map = BitmapUtils.loadBitmap(this, data.maps.get(route.get(0).mapId).assetName);
        if (map == null) return;
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap drawn = map.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppConfig.getInstance(this).getColor(11));
        paint.setStrokeWidth(6);
        Canvas canvas = new Canvas(drawn);
        for (int i = 1; i < route.size(); i++) {
            // Drawing stops at the first node on another map, so route maps 1, 1, 2, 1 give only
            // the segment between the first two nodes.
            if (route.get(i).mapId != route.get(0).mapId) break;
            canvas.drawLine(route.get(i - 1).x, route.get(i - 1).y, route.get(i).x, route.get(i).y, paint);
        }
        // A radius-10 dot marks the start node.
        canvas.drawCircle(route.get(0).x, route.get(0).y, 10, paint);
        mapView.setImageBitmap(drawn);
    }
}
