// Stands in for the API server's simple-scene endpoints (api/Smart/SimpleScene*): scenes stored generically per user; the scene issue extends running them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.ApiServer.fail;
import static standin.ApiServer.ok;
import static standin.DeviceStandIn.str;

/**
 * A scene is the JSON object the app sends (UserName, Id, Name, Content, ImgType, Sort), kept as
 * is; Content stays an opaque string. {@link #run} is what {@code SimpleScene/ctrl} does.
 */
public class ApiScenes {
    private final ApiServer api;
    /** For running scenes against the device stand-in. */
    final DeviceStandIn devices;
    /** Lower-case username to (Id to scene). */
    private final Map<String, Map<String, JsonObject>> scenes = new LinkedHashMap<>();
    /** Every scene run, oldest first (copies of the scene as it was run). */
    public final List<JsonObject> runs = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    ApiScenes(ApiServer api, DeviceStandIn devices) {
        this.api = api;
        this.devices = devices;
    }

    /** The user's scenes in list order (Sort, then Id). */
    public List<JsonObject> scenes(String username) {
        synchronized (api) {
            List<JsonObject> list = new ArrayList<>(of(username).values());
            list.sort(Comparator.<JsonObject>comparingInt(s -> s.get("Sort").getAsInt()).thenComparingInt(s -> Integer.parseInt(str(s, "Id"))));
            return list;
        }
    }

    private Map<String, JsonObject> of(String username) {
        return scenes.computeIfAbsent(username.toLowerCase(), k -> new LinkedHashMap<>());
    }

    /**
     * Runs a scene for its user ({@code SimpleScene/ctrl}). For now it records the run; the scene
     * issue makes it send the Content's commands to the devices. Returns the envelope.
     */
    protected JsonObject run(ApiServer.User user, JsonObject scene) {
        runs.add(scene.deepCopy());
        return ok(null);
    }

    void register() {
        api.route("GET", "/api/Smart/SimpleScene/single", c -> {
            JsonObject s = of(c.user().username).get(String.valueOf(c.q("id")));
            return s == null ? fail(1, "Scene not found") : ok(s);
        });
        api.route("GET", "/api/Smart/SimpleScene/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : scenes(c.user().username)) {
                JsonObject item = s.deepCopy();
                item.remove("Content");
                list.add(item);
            }
            return ok(list);
        });
        api.route("POST", "/api/Smart/SimpleScene", c -> {
            ApiServer.User u = c.user();
            JsonObject s = c.json();
            String id = String.valueOf(nextId++);
            s.addProperty("Id", id);
            s.addProperty("UserName", u.username);
            if (!s.has("Sort")) s.addProperty("Sort", 0);
            of(u.username).put(id, s);
            return ok(id);
        });
        api.route("PUT", "/api/Smart/SimpleScene", c -> {
            ApiServer.User u = c.user();
            JsonObject b = c.json();
            JsonObject s = of(u.username).get(String.valueOf(str(b, "Id")));
            if (s == null) return fail(1, "Scene not found");
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if (!e.getKey().equals("Id") && !e.getKey().equals("UserName")) s.add(e.getKey(), e.getValue());
            }
            return ok(str(s, "Id"));
        });
        api.route("PUT", "/api/Smart/SimpleScene/sortrange", c -> {
            Map<String, JsonObject> mine = of(c.user().username);
            for (JsonElement e : c.array()) {
                JsonObject s = mine.get(String.valueOf(str(e.getAsJsonObject(), "Id")));
                if (s != null && e.getAsJsonObject().has("Sort")) s.add("Sort", e.getAsJsonObject().get("Sort"));
            }
            JsonArray ids = new JsonArray();
            for (JsonObject s : scenes(c.user().username)) {
                ids.add(str(s, "Id"));
            }
            return ok(ids);
        });
        api.route("DELETE", "/api/Smart/SimpleScene", c ->
                of(c.user().username).remove(String.valueOf(c.q("id"))) != null ? ok(null) : fail(1, "Scene not found"));
        api.route("POST", "/api/Smart/SimpleScene/ctrl", c -> {
            ApiServer.User u = c.user();
            JsonObject s = of(u.username).get(String.valueOf(c.q("id")));
            return s == null ? fail(1, "Scene not found") : run(u, s);
        });
    }
}
