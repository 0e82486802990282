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
     * Runs a scene for its user ({@code SimpleScene/ctrl}): records the run, then sends each stored
     * device action of its Content to the device stand-in, as the device's {@code comm6} for a plain
     * "Power" ({@code sa_ctrl} = PowerState) and otherwise as a command named like the action
     * (Power1, SetColor, ...) carrying its CommandParameters. errcode 1 when a device did not answer.
     */
    protected JsonObject run(ApiServer.User user, JsonObject scene) {
        runs.add(scene.deepCopy());
        String content = str(scene, "Content");
        if (content == null || content.trim().isEmpty()) {
            return ok(null);
        }
        int missed = 0;
        for (JsonElement e : new com.google.gson.JsonParser().parse(content).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String mac = str(entry, "DeviceKey");
            if (!entry.has("CMD") || !entry.get("CMD").isJsonArray()) {
                continue;
            }
            for (JsonElement c : entry.getAsJsonArray("CMD")) {
                JsonObject action = c.getAsJsonObject();
                JsonObject params = action.has("CommandParameters") && action.get("CommandParameters").isJsonObject()
                        ? action.getAsJsonObject("CommandParameters") : new JsonObject();
                JsonObject req = new JsonObject();
                String name = str(action, "Command");
                if ("Power".equals(name)) {
                    req.addProperty("command", "comm6");
                    req.addProperty("sa_ctrl", str(params, "PowerState"));
                } else {
                    req.addProperty("command", name);
                    for (Map.Entry<String, JsonElement> p : params.entrySet()) {
                        req.add(p.getKey(), p.getValue());
                    }
                }
                req.addProperty("deviceid", mac);
                req.addProperty("userid", user.userid);
                if (devices.handle("scene", mac, req.toString()) == null) {
                    missed++;
                }
            }
        }
        return missed == 0 ? ok(null) : fail(1, missed + " device action(s) got no answer");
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
