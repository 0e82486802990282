// Stands in for the HTTP API server: accounts, tokens, user devices, scenes, versions, alarm logs, push registrations and the access-server lookup.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static standin.DeviceStandIn.str;

/**
 * Every reply is {@code {"errcode":N,"errmsg":"...","data":...}}: 0 success, 100 login success,
 * 101 missing/unknown token, 1 refused (errmsg says why), 500 malformed request. Paths are served at
 * the root (base URL {@code http://127.0.0.1:<port>/}). State lives in memory; calls are serialized.
 */
public class ApiServer {

    /** One endpoint: returns the whole envelope (use {@link #ok}/{@link #fail}). */
    public interface Route {
        JsonObject handle(Call call) throws Exception;
    }

    /** An account. Devices: MAC (upper case) to the stored record (MAC, DeviceName, dvtype, dvBigType, Password, flag, Language). */
    public static final class User {
        public final String userid;
        public String username;
        public String pwd;
        public String email;
        public String nickname;
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();

        User(String userid, String username, String pwd, String email) {
            this.userid = userid;
            this.username = username;
            this.pwd = pwd;
            this.email = email;
            this.nickname = username;
        }
    }

    /** One request. */
    public final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        private final HttpExchange ex;

        Call(HttpExchange ex, String body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String q(String name) {
            return query.get(name);
        }

        /** The body as a JSON object (empty when there is none). */
        public JsonObject json() {
            JsonObject o = body.trim().isEmpty() ? null : GSON.fromJson(body, JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        public JsonArray array() {
            JsonArray a = body.trim().isEmpty() ? null : GSON.fromJson(body, JsonArray.class);
            return a == null ? new JsonArray() : a;
        }

        /** The user of the {@code token} header; otherwise the call ends with errcode 101. */
        public User user() {
            String name = tokens.get(String.valueOf(header("token")));
            User u = name == null ? null : users.get(name);
            if (u == null) {
                throw new TokenFail();
            }
            return u;
        }
    }

    private static final class TokenFail extends RuntimeException {
    }

    static final Gson GSON = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final DeviceStandIn devices;
    /** Lower-case username to user. */
    final Map<String, User> users = new LinkedHashMap<>();
    /** Token to lower-case username. */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, List<JsonObject>> alarmLogs = new HashMap<>();
    private final Map<String, String> firmware = new HashMap<>();
    private final Map<String, JsonObject> pushClients = new LinkedHashMap<>();
    /** Weather subscriptions (DvWeatherLocationBean bodies) by DeviceKey. */
    public final Map<String, JsonObject> weatherSubs = new HashMap<>();
    private String appVersionCode = "1";
    private String appVersionName = "1.0";
    private int nextUserId = 1000;
    private String accessHost = "127.0.0.1";
    private int accessPort = -1;
    /** false: every e-mail send fails with "Email send failed". */
    public volatile boolean mailUp = true;
    /** The scene part (its own file, extended by the scene issue). */
    public final ApiScenes scenes;
    private HttpServer server;
    private ExecutorService pool;

    public ApiServer(DeviceStandIn devices) {
        this.devices = devices;
        this.scenes = new ApiScenes(this, devices);
        registerRoutes();
        scenes.register();
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized void start(String bindAddress, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(bindAddress, port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    /** Where {@code /api/Smart/AccessServer} sends the app. */
    public synchronized void setAccessServer(String host, int port) {
        accessHost = host;
        accessPort = port;
    }

    /** Adds or replaces an endpoint, e.g. {@code route("GET", "/api/Smart/Thing", c -> ok(...))}. */
    public void route(String method, String path, Route route) {
        routes.put(method.toUpperCase() + " " + path.toLowerCase(), route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = AccessServer.readAll(ex.getRequestBody());
        Route route = routes.get(ex.getRequestMethod().toUpperCase() + " " + ex.getRequestURI().getRawPath().toLowerCase());
        JsonObject resp;
        int status = 200;
        if (route == null) {
            status = 404;
            resp = fail(1, "Not found");
        } else {
            try {
                synchronized (this) {
                    resp = route.handle(new Call(ex, body));
                }
            } catch (TokenFail e) {
                resp = fail(101, "Token invalid");
            } catch (Exception e) {
                resp = fail(500, "Bad request: " + e);
            }
        }
        StandIns.log("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " -> " + resp);
        byte[] out = GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static JsonObject ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", 0);
        r.addProperty("errmsg", "ok");
        r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return r;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    // ---------------------------------------------------------------- state access for tests / StandIns

    public synchronized User addUser(String username, String pwd, String email) {
        User u = new User(String.valueOf(nextUserId++), username, pwd, email);
        users.put(username.toLowerCase(), u);
        return u;
    }

    public synchronized User user(String username) {
        return users.get(username.toLowerCase());
    }

    /** Issues a new token for the user (as a login does). */
    public synchronized String login(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username.toLowerCase());
        return token;
    }

    /** Makes every token of the user invalid (next calls get errcode 101). */
    public synchronized void expireTokens(String username) {
        tokens.values().removeIf(username.toLowerCase()::equals);
    }

    /** Adds (or updates) a device in the user's list (big type null: from the model). */
    public synchronized JsonObject addUserDevice(String username, String mac, String pwd, String model, String bigType, String name, String flag) {
        JsonObject d = new JsonObject();
        d.addProperty("MAC", mac);
        d.addProperty("DeviceName", name);
        d.addProperty("dvtype", model);
        d.addProperty("dvBigType", bigType == null ? bigType(model) : bigType);
        d.addProperty("Password", pwd == null || pwd.isEmpty() ? "1234" : pwd);
        d.addProperty("flag", flag == null ? "0" : flag);
        d.addProperty("Language", "en");
        user(username).devices.put(mac.toUpperCase(), d);
        DeviceStandIn.Device dev = devices == null ? null : devices.device(mac);
        if (dev != null) {
            dev.fresh = false;
        }
        return d;
    }

    /** The code last mailed to this address (also printed on the console), or null. */
    public synchronized String lastEmailCode(String email) {
        return emailCodes.get(email.toLowerCase());
    }

    /** Stores an alarm log row for a device (keys of GetAlarmLogResult.rows; AlarmTime filled in when absent). */
    public synchronized void addAlarmLog(String mac, JsonObject row) {
        if (!row.has("AlarmTime")) {
            row.addProperty("AlarmTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS").format(new Date()));
        }
        alarmLogs.computeIfAbsent(mac.toUpperCase(), k -> new ArrayList<>()).add(0, row);
    }

    public synchronized void setFirmware(String model, String version) {
        firmware.put(model.toUpperCase(), version);
    }

    public synchronized void setAppVersion(String versionCode, String versionName) {
        appVersionCode = versionCode;
        appVersionName = versionName;
    }

    /** Push registrations by ClientId (the SubPushBean bodies). */
    public synchronized Map<String, JsonObject> pushClients() {
        return new LinkedHashMap<>(pushClients);
    }

    /** The device category of a model, as the app's AppUtil.getBigType decides it. */
    public static String bigType(String model) {
        String m = model == null ? "" : model.toUpperCase();
        if (m.startsWith("T")) return "anhome";
        if (m.contains("SJ-11") || m.contains("SJA-07")) return "humidifier";
        if (m.matches(".*(SH-02|SH-03|SH-08|SH-09|SH-18|SH-19|SH-20|SH-21|SH-30).*")) return "switch";
        if (m.matches(".*(SH-01|SH-05|SH-10|HG-0).*")) return "light";
        if (m.contains("SH-07")) return "valve";
        if (m.contains("AG-L") || m.contains("HC-L")) return "doorbell";
        return "";
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        route("GET", "/api/Smart/UserLogin", c -> {
            User u = find(c.q("uid"));
            if (u == null || !u.pwd.equals(c.q("pwd"))) {
                return fail(1, "Invalid username or password");
            }
            JsonObject r = new JsonObject();
            r.addProperty("email", u.email);
            r.addProperty("nickname", u.nickname);
            r.addProperty("token", login(u.username));
            r.addProperty("userid", u.userid);
            r.addProperty("username", u.username);
            JsonObject env = ok(r);
            env.addProperty("errcode", 100);
            env.addProperty("errmsg", "Login success");
            return env;
        });
        // type: the callers send 0 = account, 1 = email (the bean's comment says 1/2); 2 is read as email too.
        route("POST", "/api/Smart/UserAccount/Exists", c -> {
            JsonObject b = c.json();
            String value = str(b, "value");
            int type = b.has("type") ? b.get("type").getAsInt() : 0;
            return ok(value != null && (type == 0 ? users.containsKey(value.toLowerCase()) : byEmail(value) != null));
        });
        route("POST", "/api/Smart/UserAccount/Register/VCode", c -> sendCode(str(c.json(), "email"), false));
        route("POST", "/api/Smart/UserAccount/FindPwd/VCode", c -> sendCode(str(c.json(), "email"), true));
        route("POST", "/api/Smart/UserAccount/Register", c -> {
            JsonObject b = c.json();
            String username = str(b, "username");
            String email = str(b, "email");
            JsonObject refused = checkNew(username, str(b, "pwd"));
            if (refused != null) return refused;
            if (email != null && !email.isEmpty()) {
                if (byEmail(email) != null) return fail(1, "Email already exists");
                if (!useCode(email, str(b, "vcode"))) return fail(1, "Verification code is wrong");
            }
            User u = addUser(username, str(b, "pwd"), email);
            if (str(b, "nickname") != null) u.nickname = str(b, "nickname");
            return ok(u.userid);
        });
        route("POST", "/api/Smart/UserAccount/Register/Simple", c -> {
            JsonObject b = c.json();
            String username = str(b, "username");
            String pwd = str(b, "pwd");
            JsonObject refused = checkNew(username, pwd);
            if (refused != null) return refused;
            String plain = str(b, "encrypt") == null ? null : Aes.decryptBase64(str(b, "encrypt"));
            if (!(username + "," + pwd).equals(plain)) return fail(1, "Invalid encrypt");
            return ok(addUser(username, pwd, null).userid);
        });
        route("PUT", "/api/Smart/UserAccount/FindPwd", c -> {
            JsonObject b = c.json();
            User u = byEmail(str(b, "email"));
            if (u == null) return fail(1, "Email not registered");
            if (!useCode(u.email, str(b, "vcode"))) return fail(1, "Verification code is wrong");
            if (str(b, "pwd") == null || str(b, "pwd").isEmpty()) return fail(1, "Password required");
            u.pwd = str(b, "pwd");
            return ok(null);
        });
        route("GET", "/api/Smart/User", c -> {
            User u = c.user();
            JsonObject r = new JsonObject();
            r.addProperty("userid", u.userid);
            r.addProperty("username", u.username);
            r.addProperty("nickname", u.nickname);
            r.addProperty("email", u.email == null ? "" : u.email);
            return ok(r);
        });
        route("PUT", "/api/Smart/User", c -> {
            User u = c.user();
            JsonObject b = c.json();
            String newpwd = str(b, "newpwd");
            if (newpwd != null && !newpwd.isEmpty()) {
                if (!u.pwd.equals(str(b, "pwd"))) return fail(1, "Invalid password");
                u.pwd = newpwd;
            }
            if (str(b, "nickname") != null) u.nickname = str(b, "nickname");
            return ok(null);
        });
        // BindEmailReqBean: email, vcode, password (the code comes from Register/VCode).
        route("POST", "/api/Smart/User/Email", c -> {
            User u = c.user();
            JsonObject b = c.json();
            String email = str(b, "email");
            if (!u.pwd.equals(str(b, "password"))) return fail(1, "Invalid password");
            if (email == null || !useCode(email, str(b, "vcode"))) return fail(1, "Invalid Code");
            User other = byEmail(email);
            if (other != null && other != u) return fail(1, "Email already exists");
            u.email = email.trim();
            return ok(null);
        });
        route("GET", "/api/Smart/SmartUserDevice", c -> {
            User u = c.user();
            JsonArray rows = new JsonArray();
            for (JsonObject d : u.devices.values()) {
                if (matches(c.q("dvtype"), str(d, "dvtype")) && matches(c.q("dvBigType"), str(d, "dvBigType"))) {
                    rows.add(listed(d));
                }
            }
            JsonObject r = new JsonObject();
            r.add("rows", rows);
            r.addProperty("total", rows.size());
            return ok(r);
        });
        route("POST", "/api/Smart/SmartUserDevice", c -> {
            User u = c.user();
            JsonObject b = c.json();
            String mac = str(b, "deviceid");
            if (mac == null || mac.trim().isEmpty()) return fail(1, "deviceid required");
            String bigType = str(b, "dvBigType") == null ? "" : str(b, "dvBigType");
            addUserDevice(u.username, mac.trim(), str(b, "dvpwd"), str(b, "dvtype"), bigType, str(b, "deviceName"), str(b, "flag"));
            return ok(mac.trim());
        });
        route("PUT", "/api/Smart/SmartUserDevice", c -> {
            User u = c.user();
            JsonObject b = c.json();
            JsonObject d = str(b, "deviceid") == null ? null : u.devices.get(str(b, "deviceid").toUpperCase());
            if (d == null) return fail(1, "Device not found");
            String[][] keys = {{"deviceName", "DeviceName"}, {"dvtype", "dvtype"}, {"dvBigType", "dvBigType"}, {"flag", "flag"}};
            for (String[] k : keys) {
                if (str(b, k[0]) != null) d.addProperty(k[1], str(b, k[0]));
            }
            return ok(null);
        });
        route("DELETE", "/api/Smart/SmartUserDevice", c -> {
            User u = c.user();
            String mac = c.q("deviceid");
            return mac != null && u.devices.remove(mac.toUpperCase()) != null ? ok(null) : fail(1, "Device not found");
        });
        route("GET", "/api/Smart/PackageVersion", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", c.q("id"));
            r.addProperty("versionCode", appVersionCode);
            r.addProperty("versionName", appVersionName);
            return ok(r);
        });
        route("GET", "/api/Smart/Firmware", c -> {
            String type = c.q("type") == null ? "" : c.q("type");
            String local = c.q("version") == null ? "" : c.q("version");
            String server = firmware.get(type.toUpperCase());
            if (server == null) server = firmware.get(type.replaceAll("\\+$", "").toUpperCase());
            JsonObject r = new JsonObject();
            r.addProperty("isUpdate", server != null && compareVersions(server, local) > 0);
            r.addProperty("type", type);
            r.addProperty("version", server == null ? local : server);
            r.addProperty("filePath", "/firmware/" + type + "/" + (server == null ? local : server) + ".bin");
            r.addProperty("ip", "127.0.0.1");
            r.addProperty("port", String.valueOf(port()));
            r.addProperty("command", "comm1021");
            return ok(r);
        });
        // dvid = Base64 AES of the MAC (a plain MAC is accepted too); data is the GetAlarmLogResult JSON as a string.
        route("GET", "/api/Smart/AlarmLog", c -> {
            User u = c.user();
            String dvid = c.q("dvid") == null ? "" : c.q("dvid");
            String mac = Aes.decryptBase64(dvid);
            mac = (mac == null ? dvid : mac).trim().toUpperCase();
            if (!u.devices.containsKey(mac)) return fail(1, "Device not found");
            int page = c.q("page") == null ? 1 : Math.max(1, Integer.parseInt(c.q("page")));
            List<JsonObject> all = alarmLogs.getOrDefault(mac, new ArrayList<>());
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
                rows.add(all.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("total", all.size());
            r.add("rows", rows);
            return ok(GSON.toJson(r));
        });
        route("GET", "/api/Smart/AccessServer", c -> {
            JsonArray list = new JsonArray();
            for (String mac : String.valueOf(c.q("macs")).split(",")) {
                if (!mac.trim().isEmpty() && !"null".equals(mac)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("MAC", mac.trim());
                    o.addProperty("Ip", accessHost);
                    o.addProperty("ControlPort", accessPort);
                    list.add(o);
                }
            }
            return ok(GSON.toJson(list));
        });
        route("POST", "/api/Smart/PushAppClient", c -> {
            JsonObject b = c.json();
            String cid = str(b, "ClientId");
            if (cid == null || cid.isEmpty()) return fail(1, "ClientId required");
            pushClients.put(cid, b);
            return ok(null);
        });
        route("POST", "/api/Smart/DvWeather/Subcribe", c -> {
            c.user();
            JsonObject b = c.json();
            if (str(b, "DeviceKey") == null) return fail(1, "DeviceKey required");
            weatherSubs.put(str(b, "DeviceKey").toUpperCase(), b);
            return ok(null);
        });
    }

    private JsonObject listed(JsonObject stored) {
        JsonObject d = stored.deepCopy();
        DeviceStandIn.Device dev = devices == null ? null : devices.device(str(d, "MAC"));
        String state = dev == null || !dev.online ? "-1" : dev.get("sa_ctrl", "99");
        if ("anhome".equals(str(d, "dvBigType")) && state.matches("[123]")) {
            // the list counts an alarm host's states from 0 (disarmed, armed, stay), the host from 1
            state = String.valueOf(Integer.parseInt(state) - 1);
        }
        d.addProperty("DeviceState", state);
        d.addProperty("Ip", accessHost);
        d.addProperty("ControlPort", String.valueOf(accessPort));
        d.addProperty("DeviceListenPort", devices == null ? 10002 : devices.port());
        d.addProperty("Serverid", "1");
        if (dev != null) {
            for (String k : new String[]{"sa_ctrl", "l_color", "countdown", "h_rank", "l_mode"}) {
                if (dev.get(k) != null) d.addProperty(k, dev.get(k));
            }
        }
        return d;
    }

    private User find(String uid) {
        if (uid == null) return null;
        User u = users.get(uid.toLowerCase());
        return u != null ? u : byEmail(uid);
    }

    private User byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    private JsonObject checkNew(String username, String pwd) {
        if (username == null || username.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
            return fail(1, "Username and password required");
        }
        return users.containsKey(username.toLowerCase()) ? fail(1, "Account already exists") : null;
    }

    private JsonObject sendCode(String email, boolean mustExist) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1, "Invalid email");
        if (mustExist && byEmail(email) == null) return fail(1, "Email not registered");
        if (!mailUp) return fail(1, "Email send failed");
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email.trim().toLowerCase(), code);
        System.out.println("[api] e-mail to " + email.trim() + ": your verification code is " + code);
        return ok(null);
    }

    private boolean useCode(String email, String code) {
        String key = email.trim().toLowerCase();
        if (code == null || !code.trim().equals(emailCodes.get(key))) return false;
        emailCodes.remove(key);
        return true;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    /** Compares dotted/numbered versions part by part ("1.10" > "1.9"); non-numeric parts as text. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9A-Za-z]+");
        String[] y = b.split("[^0-9A-Za-z]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    /** %XX decoding only ("+" stays "+", as Retrofit never sends a space as "+"). */
    public static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(percentDecode(part.substring(0, eq)), percentDecode(part.substring(eq + 1)));
            else if (!part.isEmpty()) q.put(percentDecode(part), "");
        }
        return q;
    }
}
