/*
 * Loads a wayfinding graph from the server in a background task and parses it into maps, nodes,
 * two-way links and named spaces. A successful result replaces the static instance before the
 * callback is told, so getInstance holds the new data once onDataLoaded(true) arrives. The
 * instance stays until release clears it. findRoute searches the links for the shortest path,
 * measuring each link as the straight-line distance between node coordinates.
 */
package app.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import app.util.AppUtils;
import app.util.Config;
import app.util.Logger;

/**
 * One wayfinding id's data from the server: its maps (each drawn from an asset image), the nodes
 * on them, the links between nodes (walkable both ways) and the named spaces. One is loaded at a
 * time and shared until it is released.
 */
public class WayfindingData {

    public static class MapInfo {
        public int id;
        public String name;
        public String assetName;
    }

    public static class Node {
        public int id;
        public int mapId;
        public int x;
        public int y;
        final List<Node> links = new ArrayList<>();
    }

    /**
     * Null until the first successful load and again after release.
     */
    private static WayfindingData instance;

    public final SparseArray<MapInfo> maps = new SparseArray<>();
    public final SparseArray<Node> nodes = new SparseArray<>();
    public final ArrayList<SpaceInfo> spaces = new ArrayList<>();

    public static WayfindingData getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    /** Fetches the data for wayfindingId in the background, then tells the callback. */
    public static void load(Context context, WayfindingCallback callback, String wayfindingId) {
        // The URL is the base URL plus "wayfinding/" and the id, so id "7" gives baseUrl +
        // "wayfinding/7".
        new LoadTask(callback).execute(Config.baseUrl + "wayfinding/" + wayfindingId);
    }

    /**
     * A missing key or a wrong type throws here, which fails the whole load. Nodes are parsed
     * before links so that each link can look up both of its ends.
     */
    static WayfindingData parse(JSONObject json) throws Exception {
        WayfindingData data = new WayfindingData();
        JSONArray maps = json.getJSONArray("maps");
        for (int i = 0; i < maps.length(); i++) {
            MapInfo map = new MapInfo();
            map.id = maps.getJSONObject(i).getInt("id");
            map.name = maps.getJSONObject(i).getString("name");
            map.assetName = maps.getJSONObject(i).getString("asset");
            data.maps.put(map.id, map);
        }
        JSONArray nodes = json.getJSONArray("nodes");
        for (int i = 0; i < nodes.length(); i++) {
            Node node = new Node();
            node.id = nodes.getJSONObject(i).getInt("id");
            node.mapId = nodes.getJSONObject(i).getInt("map");
            node.x = nodes.getJSONObject(i).getInt("x");
            node.y = nodes.getJSONObject(i).getInt("y");
            data.nodes.put(node.id, node);
        }
        JSONArray links = json.getJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            // A link naming an unknown node id gives null, and the add below then throws, failing
            // the load.
            Node a = data.nodes.get(links.getJSONArray(i).getInt(0));
            Node b = data.nodes.get(links.getJSONArray(i).getInt(1));
            a.links.add(b);
            b.links.add(a);
        }
        JSONArray spaces = json.getJSONArray("spaces");
        for (int i = 0; i < spaces.length(); i++) {
            SpaceInfo space = new SpaceInfo();
            space.code = spaces.getJSONObject(i).getString("code");
            space.name = spaces.getJSONObject(i).getString("name");
            space.nodeId = spaces.getJSONObject(i).getInt("node");
            data.spaces.add(space);
        }
        return data;
    }

    /** The space with this code (case-insensitive), or null. */
    public SpaceInfo findSpace(String code) {
        for (SpaceInfo space : spaces) {
            // Because the match ignores case, the code "b12" finds space "B12". The first match in
            // list order wins.
            if (space.code.equalsIgnoreCase(code)) return space;
        }
        return null;
    }

    /** The space on this node, or null. */
    public SpaceInfo spaceAt(int nodeId) {
        for (SpaceInfo space : spaces) {
            if (space.nodeId == nodeId) return space;
        }
        return null;
    }

    /** The shortest walk from node start to node end along the links, both ends included; empty when none. */
    public List<Node> findRoute(int start, int end) {
        // Dijkstra's search: distance holds the shortest length found so far for each node, and
        // previous holds the node it was reached from.
        Map<Node, Double> distance = new HashMap<>();
        Map<Node, Node> previous = new HashMap<>();
        // The comparator reads distance at compare time, so a queued node's distance must not
        // change in place. That is why a node is removed before its distance is lowered and added
        // back afterwards.
        PriorityQueue<Node> queue = new PriorityQueue<>((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        Node from = nodes.get(start);
        Node to = nodes.get(end);
        List<Node> route = new ArrayList<>();
        // An unknown start or end id gives an empty route.
        if (from == null || to == null) return route;
        distance.put(from, 0.0);
        queue.add(from);
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            // Stopping when the target is polled is correct because link lengths are never
            // negative, so its distance is already final.
            if (node == to) break;
            for (Node next : node.links) {
                // For example, nodes at (0,0) and (3,4) are 5 apart. Nodes on different maps are
                // measured the same way.
                double through = distance.get(node) + Math.hypot(next.x - node.x, next.y - node.y);
                if (through < distance.getOrDefault(next, Double.MAX_VALUE)) {
                    queue.remove(next);
                    distance.put(next, through);
                    previous.put(next, node);
                    queue.add(next);
                }
            }
        }
        // If the end was never reached there is no route. When start equals end the loop breaks at
        // once, and the route is that single node.
        if (!distance.containsKey(to)) return route;
        // Walks back from the end through previous. The start has no previous entry, which ends
        // the walk.
        for (Node node = to; node != null; node = previous.get(node)) {
            route.add(node);
        }
        Collections.reverse(route);
        return route;
    }

    private static class LoadTask extends AsyncTask<String, Void, WayfindingData> {
        private final WayfindingCallback callback;

        LoadTask(WayfindingCallback callback) {
            this.callback = callback;
        }

        @Override
        protected WayfindingData doInBackground(String... urls) {
            try {
                return parse(new JSONObject(AppUtils.readUrl(urls[0])));
            } catch (Exception e) {
                Logger.error("Wayfinding data not loaded: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(WayfindingData data) {
            // A failed load keeps any earlier instance, and the callback learns only whether this
            // load worked.
            if (data != null) instance = data;
            callback.onDataLoaded(data != null);
        }
    }
}
