// Stands in for the cloud platform (the server behind both of the app's APIs, old "appv3/..." and new "app/..."): a small HTTP server on loopback.
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.CloudData.Alarm;
import cloud.CloudData.Area;
import cloud.CloudData.Camera;
import cloud.CloudData.Dev;
import cloud.CloudData.FactorExtra;
import cloud.CloudData.Node;
import cloud.CloudData.Rec;
import cloud.CloudData.Relay;
import cloud.CloudData.Token;
import cloud.CloudData.User;

/**
 * Serves every endpoint of the app's HttpService (plus what AutoReceiver and TokenInterceptor
 * call) from the data in seed.json. Answers use the app's envelope
 * {@code {"code":200,"msg":"...","data":...}}; any other code is a failure whose msg the app
 * shows. The signed-in user is known by the {@code token} header if present, else by the
 * {@code userId} header, which holds either the old API's user id or a new-API token.
 * Request targets may be absolute-form (proxy style); only the path counts.
 */
public class CloudServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private CloudData data;
    private long tokenLifetimeSeconds = 3600;
    /** Nodes that have stopped reporting: left out of the old API's real-time data. */
    private final java.util.Set<Integer> silentNodes = new java.util.HashSet<>();
    /** Whether the devices carry out relay commands (app/deviceOperate/setRelay answers false when not). */
    private boolean relaysObey = true;
    /** Paths whose endpoint is down: each answers with a server error. */
    private final java.util.Set<String> downPaths = new java.util.HashSet<>();
    private final boolean log;

    interface Route {
        Object handle(Req r) throws Fail;
    }

    /** A failed request: the envelope gets this code and message. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope. */
    static class Raw {
        final Object value;

        Raw(Object value) {
            this.value = value;
        }
    }

    /** One request: its path, parameters (query and form), body and headers. */
    class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        String body = "";
        HttpExchange ex;

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? null : v.trim();
        }

        String str(String name) {
            return params.get(name);
        }

        String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null) {
                throw new Fail(400, "缺少参数 " + name);
            }
            return v;
        }

        int needInt(String name) throws Fail {
            try {
                return Integer.parseInt(need(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不是整数");
            }
        }

        Integer optInt(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || "null".equals(v.trim())) {
                return null;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不是整数");
            }
        }

        float needFloat(String name) throws Fail {
            try {
                return Float.parseFloat(need(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不是数字");
            }
        }

        Long time(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            Long t = CloudData.parseTime(v);
            if (t == null) {
                throw new Fail(400, "时间格式错误: " + v + "（应为 " + CloudData.TIME_FORMAT + "）");
            }
            return t;
        }

        JsonObject json() throws Fail {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // falls through to the error below
            }
            throw new Fail(400, "请求体不是 JSON 对象");
        }

        /** The signed-in user. */
        User user() throws Fail {
            String token = header("token");
            String key = token != null && !token.isEmpty() ? token : header("userId");
            if (key == null || key.isEmpty()) {
                throw new Fail(401, "未登录");
            }
            Token t = data.tokens.get(key);
            if (t != null) {
                if (t.expiresAtSec < System.currentTimeMillis() / 1000) {
                    throw new Fail(401, "登录已过期，请重新登录");
                }
                User u = data.userById(t.userId);
                if (u != null) {
                    return u;
                }
            }
            User u = data.userById(key);
            if (u == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    // ------------------------------------------------------------------ life cycle

    private CloudServer(int port, boolean log) throws IOException {
        this.log = log;
        this.data = CloudData.load();
        registerOldApi();
        registerNewApi();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on loopback; port 0 takes any free port. */
    public static CloudServer start(int port) {
        try {
            return new CloudServer(port, Boolean.getBoolean("cloud.log"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the cloud stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads seed.json: all changes, tokens and records made since are dropped; tokens last 3600 s again. */
    public synchronized void reset() {
        data = CloudData.load();
        silentNodes.clear();
        relaysObey = true;
        downPaths.clear();
        tokenLifetimeSeconds = 3600;
    }

    /** The node stops reporting: appv3/device/indexDate leaves it out until the next reset. */
    public synchronized void silenceNode(int nodeId) {
        silentNodes.add(nodeId);
    }

    /** The devices stop carrying out relay commands: app/deviceOperate/setRelay answers false until the next reset. */
    public synchronized void refuseRelayCommands() {
        relaysObey = false;
    }

    /** The endpoint at this path (e.g. "appv3/device/cameradevices") fails until the next reset. */
    public synchronized void failPath(String path) {
        downPaths.add(path);
    }

    /** How long new-API tokens issued from now on stay valid (default 3600 s). */
    public synchronized void setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CloudServer s = new CloudServer(port, true);
        System.out.println("cloud stand-in listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        String out;
        int status = 200;
        try {
            Req r = new Req();
            r.ex = ex;
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            r.path = strip(path);
            readParams(uri.getRawQuery(), r.params);
            r.body = readBody(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().contains("x-www-form-urlencoded")) {
                readParams(r.body, r.params);
            }
            Route route = find(r.path);
            Object result;
            if (route == null) {
                status = 404;
                result = envelope(404, "没有这个接口: " + r.path, null);
            } else {
                synchronized (this) {
                    try {
                        if (downPaths.contains(r.path)) {
                            throw new Fail(500, "服务器错误");
                        }
                        Object d = route.handle(r);
                        result = d instanceof Raw ? ((Raw) d).value : envelope(200, "成功", d);
                    } catch (Fail f) {
                        result = envelope(f.code, f.getMessage(), null);
                    }
                }
            }
            out = gson.toJson(result);
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + uri + " " + r.params + " -> "
                        + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = gson.toJson(envelope(500, "服务器错误: " + e, null));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Drops leading slashes and spaces (and an encoded space). */
    static String strip(String path) {
        String p = path;
        while (true) {
            if (p.startsWith("/") || p.startsWith(" ")) {
                p = p.substring(1);
            } else if (p.startsWith("%20")) {
                p = p.substring(3);
            } else {
                break;
            }
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Finds the route for a path; a base address with a path prefix is allowed. */
    private Route find(String path) {
        String p = path;
        while (true) {
            Route r = routes.get(p);
            if (r != null) {
                return r;
            }
            int i = p.indexOf('/');
            if (i < 0) {
                return null;
            }
            p = strip(p.substring(i + 1));
        }
    }

    private static void readParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, Object> envelope(int code, String msg, Object d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", d);
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ------------------------------------------------------------------ shared checks

    private Dev ownDevice(User u, int id) throws Fail {
        Dev d = data.device(id);
        if (d == null || !u.deviceIds.contains(d.id)) {
            throw new Fail(404, "设备不存在或无权访问");
        }
        return d;
    }

    private Dev ownDeviceByAddr(User u, String addr) throws Fail {
        Dev d = data.deviceByAddr(addr.trim());
        if (d == null || !u.deviceIds.contains(d.id)) {
            throw new Fail(404, "设备不存在或无权访问");
        }
        return d;
    }

    private Node ownNode(User u, int nodeId) throws Fail {
        for (Dev d : data.devicesOf(u)) {
            for (Node n : d.nodes) {
                if (n.id == nodeId) {
                    return n;
                }
            }
        }
        throw new Fail(404, "节点不存在或无权访问");
    }

    private Dev deviceOfNode(Node n) {
        for (Dev d : data.seed.devices) {
            if (d.nodes.contains(n)) {
                return d;
            }
        }
        return null;
    }

    /** The relay to switch: refused while the device is offline or the relay is disabled. */
    private Relay switchableRelay(Dev d, int relayNo) throws Fail {
        for (Relay r : d.relays) {
            if (r.relayNo == relayNo) {
                if (!d.online) {
                    throw new Fail(500, "设备离线，无法操作");
                }
                if (r.enabled != 1) {
                    throw new Fail(500, "继电器不可用");
                }
                return r;
            }
        }
        throw new Fail(404, "继电器不存在");
    }

    private static List<String> strList(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String s : ids.split("[,;\\s]+")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static int mappedTermType(Node n) {
        if (n.nodeType == 1) {
            return 3;
        }
        if (n.nodeType == 3) {
            return 2;
        }
        return 1;
    }

    private static String alarmMsg(String name, double v, String unit, float max, float min, int digits) {
        String u = unit == null ? "" : unit;
        if (v > max) {
            return " " + name + " " + CloudData.fmt(v, digits) + u + " 超上限 " + CloudData.fmt(max, digits) + u;
        }
        return " " + name + " " + CloudData.fmt(v, digits) + u + " 超下限 " + CloudData.fmt(min, digits) + u;
    }

    // ------------------------------------------------------------------ JSON of the old API

    private Map<String, Object> deviceNodeJson(Dev d, Node n) {
        Map<String, Object> m = obj("id", n.id, "devId", d.id, "pos", n.pos, "termname", n.termname,
                "nodeType", n.nodeType, "digits", n.digits,
                "tempName", n.tempName, "tag1", n.tag1, "tempMax", n.tempMax, "tempMin", n.tempMin,
                "humName", n.humName, "tag2", n.tag2, "humMax", n.humMax, "humMin", n.humMin,
                "temp", n.temp, "humidity", n.humidity, "enabled", true, "level", 0,
                "range1Max", n.tempMax, "range1Min", n.tempMin, "range2Max", n.humMax, "range2Min", n.humMin,
                "a1", 1.0, "b1", 0.0, "a2", 1.0, "b2", 0.0);
        m.put("regulars", new ArrayList<>());
        return m;
    }

    private Map<String, Object> deviceJson(Dev d) {
        List<Object> terms = new ArrayList<>();
        for (Node n : d.nodes) {
            terms.add(deviceNodeJson(d, n));
        }
        return obj("id", d.id, "devaddr", d.devaddr, "devname", d.devname,
                "deviceStatus", CloudData.status(d),
                "latitude", d.latitude, "longitude", d.longitude,
                "savedateinterval", d.savedateinterval, "smsinterval", d.smsinterval,
                "emailinterval", d.emailinterval, "offlineinterval", d.offlineinterval,
                "smsalertmax", d.smsalertmax, "terms", terms, "hasCamera", !d.cameras.isEmpty());
    }

    private Map<String, Object> termJson(Dev d, Node n) {
        boolean online = d.online && n.online;
        List<Object> values = new ArrayList<>();
        if (CloudData.hasTem(n)) {
            boolean alarm = online && CloudData.temAlarm(n, n.temp);
            values.add(obj("value", CloudData.fmt(n.temp, n.digits) + (n.tag1 == null ? "" : n.tag1),
                    "alarm", alarm,
                    "alarmMsg", alarm ? alarmMsg(n.tempName, n.temp, n.tag1, n.tempMax, n.tempMin, n.digits) : ""));
        }
        if (CloudData.hasHum(n)) {
            boolean alarm = online && CloudData.humAlarm(n, n.humidity);
            values.add(obj("value", CloudData.fmt(n.humidity, n.digits) + (n.tag2 == null ? "" : n.tag2),
                    "alarm", alarm,
                    "alarmMsg", alarm ? alarmMsg(n.humName, n.humidity, n.tag2, n.humMax, n.humMin, n.digits) : ""));
        }
        return obj("id", n.id, "termName", n.termname, "online", online,
                "nodeType", mappedTermType(n), "nodedata", values);
    }

    private static String relayString(Dev d) {
        int max = 0;
        for (Relay r : d.relays) {
            max = Math.max(max, r.relayNo);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= max; i++) {
            int st = 0;
            for (Relay r : d.relays) {
                if (r.relayNo == i) {
                    st = r.openStatus;
                }
            }
            if (i > 1) {
                sb.append(',');
            }
            sb.append(st);
        }
        return sb.toString();
    }

    private Map<String, Object> realTimeJson(Dev d) {
        List<Object> terms = new ArrayList<>();
        for (Node n : d.nodes) {
            if (!silentNodes.contains(n.id)) {
                terms.add(termJson(d, n));
            }
        }
        return obj("deviceId", d.id, "devname", d.devname, "devaddr", d.devaddr,
                "status", CloudData.status(d), "lat", d.latitude, "lng", d.longitude,
                "terms", terms, "relays", relayString(d));
    }

    private Map<String, Object> recordJson(Rec r) {
        Dev d = data.device(r.deviceId);
        Node n = d == null ? null : data.node(d, r.pos);
        return obj("ID", r.id, "DeviceKey", String.valueOf(r.deviceId), "DeviceID", r.deviceId,
                "NodeID", r.pos, "Tem", r.tem, "Hum", r.hum, "Lng", r.lng, "Lat", r.lat,
                "CoordinateType", r.coordinateType, "RecordTime", CloudData.formatTime(r.timeMs),
                "IsAlarmData", r.isAlarm, "RecordTimeStamp", r.timeMs,
                "nodeType", n == null ? 0 : n.nodeType, "DeviceName", r.name);
    }

    /** onlineHoldsAlarms: the new API's online figure counts the alarming devices too (NEWDeviceTotalBottomPop). */
    private Map<String, Object> totals(User u, boolean onlineHoldsAlarms) {
        int offline = 0;
        int online = 0;
        int alarm = 0;
        List<Dev> list = data.devicesOf(u);
        for (Dev d : list) {
            int s = CloudData.status(d);
            if (s == 0) {
                offline++;
            } else if (s == 2) {
                alarm++;
            } else {
                online++;
            }
        }
        return obj("total", list.size(), "offline", offline, "online", onlineHoldsAlarms ? online + alarm : online,
                "alarming", alarm, "alarmming", alarm);
    }

    private List<Rec> history(List<Dev> devices, Integer pos, Long begin, Long end, Integer alarmFlag) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : data.records) {
            boolean devOk = false;
            for (Dev d : devices) {
                if (d.id == r.deviceId) {
                    devOk = true;
                    break;
                }
            }
            if (!devOk) {
                continue;
            }
            if (pos != null && pos >= 0 && r.pos != pos) {
                continue;
            }
            if (begin != null && r.timeMs < begin) {
                continue;
            }
            if (end != null && r.timeMs > end) {
                continue;
            }
            if (alarmFlag != null && alarmFlag >= 0 && r.isAlarm != alarmFlag) {
                continue;
            }
            list.add(r);
        }
        list.sort(Comparator.comparingLong((Rec r) -> r.timeMs).thenComparingInt(r -> r.pos));
        return list;
    }

    /** Fills a record from the JSON body EditDeviceNodeHisDataActivity builds. */
    private void fillRecord(User u, Rec r, JsonObject j) throws Fail {
        try {
            if (j.has("DeviceID")) {
                r.deviceId = j.get("DeviceID").getAsInt();
            } else if (j.has("DeviceKey")) {
                r.deviceId = Integer.parseInt(j.get("DeviceKey").getAsString().trim());
            }
            Dev d = ownDevice(u, r.deviceId);
            if (j.has("NodeID")) {
                r.pos = j.get("NodeID").getAsInt();
            }
            if (data.node(d, r.pos) == null) {
                throw new Fail(404, "节点不存在");
            }
            if (j.has("Tem")) {
                r.tem = j.get("Tem").getAsDouble();
            }
            if (j.has("Hum")) {
                r.hum = j.get("Hum").getAsDouble();
            }
            if (j.has("Lat")) {
                r.lat = j.get("Lat").getAsDouble();
            }
            if (j.has("Lng")) {
                r.lng = j.get("Lng").getAsDouble();
            }
            if (j.has("CoordinateType")) {
                r.coordinateType = j.get("CoordinateType").getAsInt();
            }
            if (j.has("DeviceName") && !j.get("DeviceName").isJsonNull()) {
                r.name = j.get("DeviceName").getAsString();
            }
            String time = j.has("RecordTime") && !j.get("RecordTime").isJsonNull() ? j.get("RecordTime").getAsString() : null;
            Long t = CloudData.parseTime(time);
            if (t == null) {
                throw new Fail(400, "时间格式错误: " + time + "（应为 " + CloudData.TIME_FORMAT + "）");
            }
            r.timeMs = t;
            Node n = data.node(d, r.pos);
            r.isAlarm = CloudData.alarmOf(n, r.tem, r.hum) ? 1 : 0;
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            throw new Fail(400, "数据格式错误: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ old API

    private void registerOldApi() {
        routes.put("appv3/device/Login", r -> {
            String loginName;
            String password;
            if (r.body.trim().startsWith("{")) {
                JsonObject j = r.json();
                loginName = j.has("loginName") ? j.get("loginName").getAsString() : null;
                password = j.has("password") ? j.get("password").getAsString() : null;
            } else {
                loginName = r.str("loginName");
                password = r.str("password");
            }
            User u = loginName == null ? null : data.userByLogin(loginName.trim());
            if (u == null || password == null || !u.password.equals(password)) {
                throw new Fail(400, "用户名或密码错误");
            }
            return obj("userId", u.userId, "userName", u.loginName, "realName", u.realName);
        });

        routes.put("appv3/device/getDemoUser", r -> {
            User v = data.visitor();
            if (v == null) {
                throw new Fail(404, "没有访客账号");
            }
            return obj("id", Integer.parseInt(v.userId), "loginName", v.loginName);
        });

        routes.put("appv3/device/devicetree", r -> {
            User u = r.user();
            String id = r.str("id");
            List<Object> list = new ArrayList<>();
            for (Area a : data.areasOf(u)) {
                if (id == null || "-1".equals(id.trim()) || (!a.id.equals(id.trim()) && data.isUnder(a.id, id.trim()))) {
                    list.add(obj("id", a.id, "parent", a.parent, "text", a.text));
                }
            }
            return new Raw(list);
        });

        routes.put("appv3/device/allUserDevicesArea", r -> {
            User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Area a : data.areasOf(u)) {
                list.add(obj("id", Integer.parseInt(a.id), "pid", Integer.parseInt(a.parent),
                        "devname", a.text, "text", a.text, "dtype", 0, "state", "open"));
            }
            for (Dev d : data.devicesOf(u)) {
                list.add(obj("id", d.id, "pid", Integer.parseInt(d.areaId), "devname", d.devname,
                        "devaddr", d.devaddr, "text", d.devname, "dtype", 1, "isoff", !d.online,
                        "latitude", d.latitude, "longitude", d.longitude));
            }
            return list;
        });

        routes.put("appv3/device/userdevices", r -> {
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(r.user())) {
                list.add(deviceJson(d));
            }
            return list;
        });

        routes.put("appv3/device/getDeviceByAreaId", r -> {
            User u = r.user();
            String areaId = String.valueOf(r.needInt("areaId"));
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(u)) {
                if (data.isUnder(d.areaId, areaId)) {
                    list.add(deviceJson(d));
                }
            }
            return list;
        });

        routes.put("appv3/device/userterms", r -> {
            // A device that isn't the user's gives an empty list, as the device and history screens expect.
            int id = r.needInt("deviceId");
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(r.user())) {
                if (d.id == id) {
                    list.add(deviceJson(d));
                }
            }
            return list;
        });

        routes.put("appv3/device/userrelays", r -> {
            Dev d = ownDevice(r.user(), r.needInt("deviceId"));
            List<Object> list = new ArrayList<>();
            for (Relay x : d.relays) {
                list.add(obj("deviceId", d.id, "relayNo", x.relayNo, "relayName", x.relayName,
                        "enabled", x.enabled, "openStatus", x.openStatus));
            }
            return list;
        });

        routes.put("appv3/device/cameradevices", r -> {
            List<Dev> list = new ArrayList<>();
            for (Dev d : data.devicesOf(r.user())) {
                if (!d.cameras.isEmpty()) {
                    list.add(d);
                }
            }
            int[] ids = new int[list.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i).id;
            }
            return ids;
        });

        routes.put("appv3/device/getcameras", r -> {
            Dev d = ownDevice(r.user(), r.needInt("deviceId"));
            List<Object> list = new ArrayList<>();
            for (Camera c : d.cameras) {
                list.add(obj("id", c.id, "deviceId", d.id, "cameraPostion", c.cameraPostion,
                        "httpUrl", c.httpUrl, "enabled", c.enabled));
            }
            return list;
        });

        // opt 0 opens the relay, 1 closes it (DeviceRelayControlActivity sends isOpen ? 0 : 1).
        routes.put("appv3/device/setrelay", r -> {
            Dev d = ownDevice(r.user(), r.needInt("deviceId"));
            int opt = r.needInt("opt");
            Relay x = switchableRelay(d, r.needInt("relayId"));
            if (opt != 0 && opt != 1) {
                throw new Fail(400, "opt 只能是 0（打开）或 1（关闭）");
            }
            x.openStatus = opt == 0 ? 1 : 0;
            return "操作成功";
        });

        routes.put("appv3/device/indexDate", r -> {
            User u = r.user();
            String addr = r.str("devaddr");
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(u)) {
                if (addr == null || addr.trim().isEmpty() || d.devaddr.equals(addr.trim())) {
                    list.add(realTimeJson(d));
                }
            }
            return list;
        });

        routes.put("appv3/device/deviceTotalStatus", r -> totals(r.user(), false));

        routes.put("appv3/data/QueryHistoryList", r -> {
            User u = r.user();
            String key = r.need("deviceKey").trim();
            Dev d;
            try {
                d = ownDevice(u, Integer.parseInt(key));
            } catch (NumberFormatException e) {
                d = ownDeviceByAddr(u, key);
            }
            List<Dev> one = new ArrayList<>();
            one.add(d);
            List<Object> list = new ArrayList<>();
            for (Rec x : history(one, r.optInt("nodeId"), r.time("beginTime"), r.time("endTime"), r.optInt("isAlarmData"))) {
                list.add(recordJson(x));
            }
            return list;
        });

        routes.put("appv3/device/savedeviceinfo", r -> {
            Dev d = ownDevice(r.user(), r.needInt("id"));
            String name = r.need("devname").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "设备名称不能为空");
            }
            d.devname = name;
            d.savedateinterval = r.needInt("savedateinterval");
            d.smsinterval = r.needInt("smsinterval");
            d.emailinterval = r.needInt("emailinterval");
            d.offlineinterval = r.needInt("offlineinterval");
            d.smsalertmax = r.needInt("smsalertmax");
            return "保存成功";
        });

        routes.put("appv3/device/getTremByTermId", r -> {
            Node n = ownNode(r.user(), r.needInt("termId"));
            return deviceNodeJson(deviceOfNode(n), n);
        });

        routes.put("appv3/device/saveterminfo", r -> {
            Node n = ownNode(r.user(), r.needInt("id"));
            String name = r.need("termname").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "节点名称不能为空");
            }
            n.nodeType = r.needInt("nodeType");
            n.termname = name;
            n.digits = r.needInt("digits");
            n.tempName = r.need("tempName");
            n.tag1 = r.need("tag1");
            n.tempMax = r.needFloat("tempMax");
            n.tempMin = r.needFloat("tempMin");
            n.humName = r.need("humName");
            n.tag2 = r.need("tag2");
            n.humMax = r.needFloat("humMax");
            n.humMin = r.needFloat("humMin");
            return "保存成功";
        });

        routes.put("appv3/data/InsertHistoryData", r -> {
            User u = r.user();
            Rec x = new Rec();
            fillRecord(u, x, r.json());
            x.id = String.valueOf(data.nextRecordId++);
            data.records.add(x);
            return "添加成功";
        });

        routes.put("appv3/data/UpdateHistoryData", r -> {
            User u = r.user();
            JsonObject j = r.json();
            String id = j.has("ID") && !j.get("ID").isJsonNull() ? j.get("ID").getAsString() : null;
            for (Rec x : data.records) {
                if (x.id.equals(id)) {
                    ownDevice(u, x.deviceId);
                    Rec copy = new Rec();
                    copy.deviceId = x.deviceId;
                    copy.pos = x.pos;
                    copy.tem = x.tem;
                    copy.hum = x.hum;
                    copy.lat = x.lat;
                    copy.lng = x.lng;
                    copy.name = x.name;
                    copy.coordinateType = x.coordinateType;
                    fillRecord(u, copy, j);
                    copy.id = x.id;
                    data.records.set(data.records.indexOf(x), copy);
                    return "修改成功";
                }
            }
            throw new Fail(404, "记录不存在");
        });

        routes.put("appv3/data/deletehistory", r -> {
            User u = r.user();
            List<String> ids = strList(r.need("ids"));
            int n = 0;
            for (Iterator<Rec> it = data.records.iterator(); it.hasNext(); ) {
                Rec x = it.next();
                if (ids.contains(x.id) && u.deviceIds.contains(x.deviceId)) {
                    it.remove();
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail(404, "没有可删除的记录");
            }
            return "删除成功";
        });
    }

    // ------------------------------------------------------------------ new API

    private static int addr(Dev d) {
        return Integer.parseInt(d.devaddr);
    }

    private String factorId(Dev d, Node n, int k) {
        return d.devaddr + "_" + n.pos + "_" + k;
    }

    private List<Integer> factorsOf(Node n) {
        List<Integer> ks = new ArrayList<>();
        if (CloudData.hasTem(n)) {
            ks.add(1);
        }
        if (CloudData.hasHum(n)) {
            ks.add(2);
        }
        return ks;
    }

    private Map<String, Object> factorValue(Dev d, Node n, int k, double tem, double hum, boolean live) {
        double v = k == 1 ? tem : hum;
        String name = k == 1 ? n.tempName : n.humName;
        String unit = k == 1 ? n.tag1 : n.tag2;
        float max = k == 1 ? n.tempMax : n.humMax;
        float min = k == 1 ? n.tempMin : n.humMin;
        boolean alarm = (!live || (d.online && n.online)) && (k == 1 ? CloudData.temAlarm(n, v) : CloudData.humAlarm(n, v));
        return obj("nodeId", n.pos, "factorId", factorId(d, n, k), "name", name,
                "value", CloudData.round(v, n.digits), "unit", unit, "alarm", alarm,
                "alarmMsg", alarm ? alarmMsg(name, v, unit, max, min, n.digits).trim() : "");
    }

    private Map<String, Object> newDeviceJson(Dev d) {
        Area a = data.area(d.areaId);
        return obj("deviceAddr", addr(d), "deviceName", d.devname, "lat", d.latitude, "lng", d.longitude,
                "groupId", d.areaId, "groupName", a == null ? "" : a.text, "status", CloudData.status(d),
                "savedatainterval", d.savedateinterval, "offlineinterval", d.offlineinterval,
                "alarmSwitch", d.alarmSwitch, "alarmRecord", d.alarmRecord,
                "useMarkLocation", d.useMarkLocation, "hasCamera", !d.cameras.isEmpty());
    }

    private Map<String, Object> newRealTimeJson(Dev d) {
        List<Object> items = new ArrayList<>();
        for (Node n : d.nodes) {
            for (int k : factorsOf(n)) {
                items.add(factorValue(d, n, k, n.temp, n.humidity, true));
            }
        }
        return obj("deviceAddr", addr(d), "deviceName", d.devname, "deviceStatus", CloudData.status(d),
                "lat", d.latitude, "lng", d.longitude,
                "timeStamp", CloudData.formatTime(System.currentTimeMillis()), "dataItem", items);
    }

    private Map<String, Object> alarmJson(Alarm a) {
        Dev d = data.device(a.deviceId);
        Node n = d == null ? null : data.node(d, a.pos);
        String name = n == null ? "" : (a.factor == 1 ? n.tempName : n.humName);
        String unit = n == null ? "" : (a.factor == 1 ? n.tag1 : n.tag2);
        String msg = n == null ? "" : alarmMsg(name, a.alarmValue, unit,
                a.factor == 1 ? n.tempMax : n.humMax, a.factor == 1 ? n.tempMin : n.humMin, n.digits).trim();
        return obj("id", a.id, "deviceAddr", d == null ? 0 : addr(d), "deviceName", d == null ? "" : d.devname,
                "nodeId", a.pos, "factorId", d == null || n == null ? "" : factorId(d, n, a.factor),
                "factorName", name, "alarmValue", a.alarmValue, "alarmMsg", msg,
                "alarmTime", CloudData.formatTime(a.timeMs), "handled", a.handled,
                "handMsg", a.handMsg, "handTime", a.handTime);
    }

    private int handleAlarms(User u, List<String> ids, String handMsg) {
        int n = 0;
        for (Alarm a : data.seed.alarms) {
            if (ids.contains(a.id) && u.deviceIds.contains(a.deviceId)) {
                a.handled = true;
                a.handMsg = handMsg == null ? "" : handMsg;
                a.handTime = CloudData.formatTime(System.currentTimeMillis());
                n++;
            }
        }
        return n;
    }

    private void registerNewApi() {
        routes.put("app/user/login", r -> {
            String loginName = r.str("loginName");
            String password = r.str("loginPassword");
            User u = loginName == null ? null : data.userByLogin(loginName.trim());
            if (u == null || password == null || !u.password.equals(password)) {
                throw new Fail(400, "用户名或密码错误");
            }
            Token t = new Token();
            t.userId = u.userId;
            t.expiresAtSec = System.currentTimeMillis() / 1000 + tokenLifetimeSeconds;
            String token = UUID.randomUUID().toString().replace("-", "");
            data.tokens.put(token, t);
            return obj("token", token, "expiration", t.expiresAtSec,
                    "user", obj("userId", Integer.parseInt(u.userId), "loginName", u.loginName, "realName", u.realName));
        });

        routes.put("app/group/groupList", r -> {
            List<Object> list = new ArrayList<>();
            for (Area a : data.areasOf(r.user())) {
                list.add(obj("groupId", a.id, "groupName", a.text, "parentId", a.parent));
            }
            return list;
        });

        routes.put("app/group/deviceListByGroupId", r -> {
            User u = r.user();
            String gid = r.need("groupId").trim();
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(u)) {
                if (data.isUnder(d.areaId, gid)) {
                    list.add(newDeviceJson(d));
                }
            }
            return list;
        });

        routes.put("app/device/deviceList", r -> {
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(r.user())) {
                list.add(newDeviceJson(d));
            }
            return list;
        });

        routes.put("app/device/getDeviceByDeviceAddr", r ->
                newDeviceJson(ownDeviceByAddr(r.user(), r.need("deviceAddr"))));

        routes.put("app/sysDeviceCamera/cameraListByDeviceAddr", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            List<Object> list = new ArrayList<>();
            for (Camera c : d.cameras) {
                list.add(obj("id", c.id, "deviceAddr", addr(d), "cameraName", c.cameraPostion,
                        "httpUrl", c.httpUrl, "enabled", c.enabled));
            }
            return list;
        });

        routes.put("app/factor/factorListByDeviceAddr", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            List<Object> list = new ArrayList<>();
            for (Node n : d.nodes) {
                for (int k : factorsOf(n)) {
                    FactorExtra fe = data.factorExtra(n, k);
                    list.add(obj("factorId", factorId(d, n, k), "deviceAddr", addr(d), "nodeId", n.pos,
                            "factorName", k == 1 ? n.tempName : n.humName, "factorIcon", fe.icon,
                            "coefficient", fe.coefficient, "offset", fe.offset, "alarmDelay", fe.alarmDelay,
                            "alarmRate", fe.alarmRate, "digits", n.digits, "unit", k == 1 ? n.tag1 : n.tag2,
                            "sort", fe.sort, "enabled", fe.enabled,
                            "max", k == 1 ? n.tempMax : n.humMax, "min", k == 1 ? n.tempMin : n.humMin));
                }
            }
            return list;
        });

        routes.put("app/relay/relayListByDeviceAddr", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            List<Object> list = new ArrayList<>();
            for (Relay x : d.relays) {
                list.add(obj("deviceAddr", addr(d), "relayNo", x.relayNo, "relayName", x.relayName,
                        "relayStatus", x.openStatus, "enabled", x.enabled == 1));
            }
            return list;
        });

        routes.put("app/data/realTimeData", r -> {
            List<Object> list = new ArrayList<>();
            for (Dev d : data.devicesOf(r.user())) {
                list.add(newRealTimeJson(d));
            }
            return list;
        });

        routes.put("app/data/realTimeDataByDeviceAddr", r ->
                newRealTimeJson(ownDeviceByAddr(r.user(), r.need("deviceAddr"))));

        routes.put("app/data/deviceStatusSum", r -> totals(r.user(), true));

        routes.put("app/data/historyList", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            List<Dev> one = new ArrayList<>();
            one.add(d);
            Integer pos = r.optInt("nodeid");
            if (pos == null) {
                pos = r.optInt("nodeId");
            }
            List<Object> list = new ArrayList<>();
            for (Rec x : history(one, pos, r.time("startTime"), r.time("endTime"), null)) {
                Node n = data.node(d, x.pos);
                List<Object> items = new ArrayList<>();
                if (n != null) {
                    for (int k : factorsOf(n)) {
                        items.add(factorValue(d, n, k, x.tem, x.hum, false));
                    }
                }
                list.add(obj("id", x.id, "deviceAddr", addr(d), "deviceName", d.devname, "nodeId", x.pos,
                        "recordTime", CloudData.formatTime(x.timeMs), "recordTimeStamp", x.timeMs,
                        "lat", x.lat, "lng", x.lng, "alarm", x.isAlarm == 1, "dataItem", items));
            }
            return list;
        });

        routes.put("app/data/getAlarmRecords", r -> {
            User u = r.user();
            Integer deviceAddr = r.optInt("deviceAddr");
            String factorId = r.str("factorId");
            Long begin = r.time("beginTime");
            Long end = r.time("endTime");
            Dev only = deviceAddr == null || deviceAddr <= 0 ? null : ownDeviceByAddr(u, String.valueOf(deviceAddr));
            List<Alarm> found = new ArrayList<>();
            for (Alarm a : data.seed.alarms) {
                if (!u.deviceIds.contains(a.deviceId) || (only != null && a.deviceId != only.id)) {
                    continue;
                }
                Dev d = data.device(a.deviceId);
                Node n = d == null ? null : data.node(d, a.pos);
                if (factorId != null && !factorId.trim().isEmpty() && !"-1".equals(factorId.trim())
                        && (n == null || !factorId(d, n, a.factor).equals(factorId.trim()))) {
                    continue;
                }
                if ((begin != null && a.timeMs < begin) || (end != null && a.timeMs > end)) {
                    continue;
                }
                found.add(a);
            }
            found.sort((x, y) -> Long.compare(y.timeMs, x.timeMs));
            List<Object> list = new ArrayList<>();
            for (Alarm a : found) {
                list.add(alarmJson(a));
            }
            return list;
        });

        routes.put("app/data/delAlarmRecords", r -> {
            User u = r.user();
            List<String> ids = strList(r.need("alarmIds"));
            int n = 0;
            for (Iterator<Alarm> it = data.seed.alarms.iterator(); it.hasNext(); ) {
                Alarm a = it.next();
                if (ids.contains(a.id) && u.deviceIds.contains(a.deviceId)) {
                    it.remove();
                    n++;
                }
            }
            return n > 0;
        });

        routes.put("app/data/handleAlarmRecord", r -> {
            User u = r.user();
            List<String> ids = new ArrayList<>();
            ids.add(r.need("alarmRecordId").trim());
            return handleAlarms(u, ids, r.str("handMsg")) > 0;
        });

        routes.put("app/data/handleAlarmRecords", r -> {
            User u = r.user();
            return handleAlarms(u, strList(r.need("alarmRecords")), r.str("handMsg")) > 0;
        });

        routes.put("app/factor/updateFactor", r -> {
            User u = r.user();
            Dev d = ownDeviceByAddr(u, r.need("deviceAddr"));
            String fid = r.need("factorId").trim();
            for (Node n : d.nodes) {
                for (int k : factorsOf(n)) {
                    if (factorId(d, n, k).equals(fid)) {
                        FactorExtra fe = data.factorExtra(n, k);
                        String name = r.need("factorName").trim();
                        if (name.isEmpty()) {
                            throw new Fail(400, "因子名称不能为空");
                        }
                        if (k == 1) {
                            n.tempName = name;
                            n.tag1 = r.need("unit");
                        } else {
                            n.humName = name;
                            n.tag2 = r.need("unit");
                        }
                        n.digits = r.needInt("digits");
                        fe.icon = r.str("factorIcon") == null ? "" : r.str("factorIcon");
                        fe.coefficient = r.needFloat("coefficient");
                        fe.offset = r.needFloat("offset");
                        fe.alarmDelay = r.needInt("alarmDelay");
                        fe.alarmRate = r.needInt("alarmRate");
                        fe.sort = r.needInt("sort");
                        fe.enabled = (byte) r.needInt("enabled");
                        return true;
                    }
                }
            }
            throw new Fail(404, "因子不存在");
        });

        routes.put("app/device/updateDevice", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            String name = r.need("deviceName").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "设备名称不能为空");
            }
            d.devname = name;
            d.savedateinterval = r.needInt("savedatainterval");
            d.offlineinterval = r.needInt("offlineinterval");
            d.alarmSwitch = r.needInt("alarmSwitch");
            d.alarmRecord = r.needInt("alarmRecord");
            d.useMarkLocation = Boolean.parseBoolean(r.need("useMarkLocation").trim());
            return true;
        });

        // opt 1 opens the relay (relayStatus 1), 0 closes it.
        routes.put("app/deviceOperate/setRelay", r -> {
            Dev d = ownDeviceByAddr(r.user(), r.need("deviceAddr"));
            int opt = r.needInt("opt");
            Relay x = switchableRelay(d, r.needInt("relayNo"));
            if (opt != 0 && opt != 1) {
                throw new Fail(400, "opt 只能是 1（打开）或 0（关闭）");
            }
            if (!relaysObey) {
                return false;
            }
            x.openStatus = opt;
            return true;
        });
    }
}
