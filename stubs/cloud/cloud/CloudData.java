// Stands in for the cloud platform's data store: what the stand-in server (CloudServer) keeps,
// loaded from stubs/cloud/seed.json and changed by the requests it serves.
package cloud;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The platform's data: users, areas (groups), devices with nodes, relays and cameras, history
 * records and alarm records. History records are made at load time for the last
 * {@code historyDays} days, so they always end near "now".
 */
public class CloudData {

    /** Date format of every time the platform sends and the one it expects (also accepts no zero padding). */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // ------------------------------------------------------------------ seed shape

    public static class Seed {
        List<User> users = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Dev> devices = new ArrayList<>();
        int historyDays = 40;
        int historyEveryMinutes = 60;
        List<Alarm> alarms = new ArrayList<>();
    }

    public static class User {
        String userId;
        String loginName;
        String password;
        String realName;
        boolean visitor;
        List<Integer> deviceIds = new ArrayList<>();
    }

    public static class Area {
        String id;
        String parent;
        String text;
    }

    public static class Dev {
        int id;
        String devaddr;
        String devname;
        String areaId;
        double latitude;
        double longitude;
        boolean online = true;
        /** For an offline device: hours since its last record. */
        double offlineSinceHours;
        int savedateinterval;
        int smsinterval;
        int emailinterval;
        int offlineinterval;
        int smsalertmax;
        int alarmSwitch = 1;
        int alarmRecord = 1;
        boolean useMarkLocation;
        /** For a moving device: points [lat, lng] its history records travel along, once a day. */
        List<double[]> route;
        List<Node> nodes = new ArrayList<>();
        List<Relay> relays = new ArrayList<>();
        List<Camera> cameras = new ArrayList<>();
    }

    /**
     * A node (terminal). nodeType is the platform's configuration type: 1 temperature and
     * humidity, 2 temperature only, 3 humidity only (4-8 are further one-value kinds).
     */
    public static class Node {
        int id;
        int pos;
        String termname;
        int nodeType;
        int digits = 1;
        String tempName;
        String tag1;
        float tempMax;
        float tempMin;
        String humName;
        String tag2;
        float humMax;
        float humMin;
        boolean online = true;
        double temp;
        double humidity;
        HistorySpec history;
        Map<Integer, FactorExtra> factors = new HashMap<>();
    }

    public static class HistorySpec {
        double temBase;
        double temAmp;
        double humBase;
        double humAmp;
    }

    /** New-API factor settings that the old node record has no place for. */
    public static class FactorExtra {
        String icon = "";
        float coefficient = 1f;
        float offset = 0f;
        int alarmDelay = 0;
        int alarmRate = 0;
        int sort;
        byte enabled = 1;
    }

    public static class Relay {
        int relayNo;
        String relayName;
        int enabled = 1;
        /** 1 open, 0 closed. */
        int openStatus;
    }

    public static class Camera {
        int id;
        String cameraPostion;
        String httpUrl;
        boolean enabled = true;
    }

    /** An alarm record; factor 1 is the node's first value (temperature), 2 the second (humidity). */
    public static class Alarm {
        String id;
        int deviceId;
        int pos;
        int factor = 1;
        double alarmValue;
        double hoursAgo;
        boolean handled;
        String handMsg = "";
        String handTime = "";
        transient long timeMs;
    }

    /** A history record of one node. */
    public static class Rec {
        String id;
        int deviceId;
        int pos;
        double tem;
        double hum;
        double lat;
        double lng;
        int coordinateType;
        long timeMs;
        int isAlarm;
        String name;
    }

    // ------------------------------------------------------------------ state

    final Seed seed;
    final List<Rec> records = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    int nextRecordId = 1;

    public static class Token {
        String userId;
        long expiresAtSec;
    }

    CloudData(Seed seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (Alarm a : seed.alarms) {
            a.timeMs = now - (long) (a.hoursAgo * 3600_000L);
            if (a.handled && (a.handTime == null || a.handTime.isEmpty())) {
                a.handTime = formatTime(a.timeMs + 3600_000L);
            }
        }
        makeHistory(now);
    }

    // ------------------------------------------------------------------ loading

    /** Reads the seed: system property cloud.seed, then stubs/cloud/seed.json (upwards from the working folder), then the class path. */
    static CloudData load() {
        Gson gson = new Gson();
        try {
            String prop = System.getProperty("cloud.seed");
            File file = prop != null ? new File(prop) : findSeedFile();
            if (file != null && file.isFile()) {
                try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                    return new CloudData(gson.fromJson(r, Seed.class));
                }
            }
            InputStream in = CloudData.class.getResourceAsStream("/seed.json");
            if (in == null) {
                in = CloudData.class.getResourceAsStream("/cloud/seed.json");
            }
            if (in == null) {
                throw new IllegalStateException("seed.json not found (set -Dcloud.seed=path)");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new CloudData(gson.fromJson(r, Seed.class));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static File findSeedFile() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/cloud/seed.json");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        return null;
    }

    // ------------------------------------------------------------------ history records

    private void makeHistory(long now) {
        long step = Math.max(1, seed.historyEveryMinutes) * 60_000L;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long end = cal.getTimeInMillis();
        long start = end - seed.historyDays * 24L * 3600_000L;
        for (Dev d : seed.devices) {
            long devEnd = d.online ? end : end - (long) (d.offlineSinceHours * 3600_000L);
            for (Node n : d.nodes) {
                if (n.history == null) {
                    continue;
                }
                Random rnd = new Random(n.id);
                for (long t = start + step; t <= devEnd; t += step) {
                    cal.setTimeInMillis(t);
                    double hour = cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60.0;
                    double wave = Math.sin(2 * Math.PI * (hour - 9) / 24.0);
                    double spike = rnd.nextDouble() < 0.015 ? 3.0 : 0.0;
                    Rec r = new Rec();
                    r.id = String.valueOf(nextRecordId++);
                    r.deviceId = d.id;
                    r.pos = n.pos;
                    r.name = n.termname;
                    if (hasTem(n)) {
                        r.tem = round(n.history.temBase + n.history.temAmp * wave
                                + rnd.nextGaussian() * n.history.temAmp * 0.1 + spike * n.history.temAmp, n.digits);
                    }
                    if (hasHum(n)) {
                        r.hum = round(n.history.humBase - n.history.humAmp * wave
                                + rnd.nextGaussian() * n.history.humAmp * 0.1, n.digits);
                    }
                    double[] p = position(d, t);
                    r.lat = p[0];
                    r.lng = p[1];
                    r.timeMs = t;
                    r.isAlarm = alarmOf(n, r.tem, r.hum) ? 1 : 0;
                    records.add(r);
                }
            }
        }
    }

    /** Where a device was at time t: on its route if it has one, else at its own point. */
    static double[] position(Dev d, long t) {
        if (d.route == null || d.route.size() < 2) {
            return new double[]{d.latitude, d.longitude};
        }
        double f = (t % (24L * 3600_000L)) / (24.0 * 3600_000L) * (d.route.size() - 1);
        int i = (int) Math.floor(f);
        double k = f - i;
        double[] a = d.route.get(i);
        double[] b = d.route.get(Math.min(i + 1, d.route.size() - 1));
        return new double[]{round(a[0] + (b[0] - a[0]) * k, 6), round(a[1] + (b[1] - a[1]) * k, 6)};
    }

    // ------------------------------------------------------------------ node values

    static boolean hasTem(Node n) {
        return n.nodeType != 3;
    }

    static boolean hasHum(Node n) {
        return n.nodeType == 1 || n.nodeType == 3;
    }

    static boolean temAlarm(Node n, double v) {
        return hasTem(n) && (v > n.tempMax || v < n.tempMin);
    }

    static boolean humAlarm(Node n, double v) {
        return hasHum(n) && (v > n.humMax || v < n.humMin);
    }

    static boolean alarmOf(Node n, double tem, double hum) {
        return temAlarm(n, tem) || humAlarm(n, hum);
    }

    static boolean nodeAlarm(Dev d, Node n) {
        return d.online && n.online && alarmOf(n, n.temp, n.humidity);
    }

    /** 0 offline, 1 online, 2 alarm. */
    static int status(Dev d) {
        if (!d.online) {
            return 0;
        }
        for (Node n : d.nodes) {
            if (nodeAlarm(d, n)) {
                return 2;
            }
        }
        return 1;
    }

    static double round(double v, int digits) {
        double f = Math.pow(10, Math.max(0, digits));
        return Math.round(v * f) / f;
    }

    static String fmt(double v, int digits) {
        return String.format(Locale.US, "%." + Math.max(0, digits) + "f", v);
    }

    // ------------------------------------------------------------------ look-ups

    User userById(String userId) {
        for (User u : seed.users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User userByLogin(String loginName) {
        for (User u : seed.users) {
            if (u.loginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    User visitor() {
        for (User u : seed.users) {
            if (u.visitor) {
                return u;
            }
        }
        return null;
    }

    Dev device(int id) {
        for (Dev d : seed.devices) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Dev deviceByAddr(String addr) {
        for (Dev d : seed.devices) {
            if (d.devaddr.equals(addr)) {
                return d;
            }
        }
        return null;
    }

    Area area(String id) {
        for (Area a : seed.areas) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The user's devices, in seed order. */
    List<Dev> devicesOf(User u) {
        List<Dev> list = new ArrayList<>();
        for (Dev d : seed.devices) {
            if (u.deviceIds.contains(d.id)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Whether areaId is ancestorId itself or lies below it. */
    boolean isUnder(String areaId, String ancestorId) {
        String cur = areaId;
        int guard = 0;
        while (cur != null && guard++ < 100) {
            if (cur.equals(ancestorId)) {
                return true;
            }
            Area a = area(cur);
            cur = a == null ? null : a.parent;
        }
        return false;
    }

    /** Areas that hold (directly or below) at least one of the user's devices, in seed order. */
    List<Area> areasOf(User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (Dev d : devicesOf(u)) {
            String cur = d.areaId;
            int guard = 0;
            while (cur != null && !"-1".equals(cur) && guard++ < 100) {
                ids.add(cur);
                Area a = area(cur);
                cur = a == null ? null : a.parent;
            }
        }
        List<Area> list = new ArrayList<>();
        for (Area a : seed.areas) {
            if (ids.contains(a.id)) {
                list.add(a);
            }
        }
        return list;
    }

    Node node(Dev d, int pos) {
        for (Node n : d.nodes) {
            if (n.pos == pos) {
                return n;
            }
        }
        return null;
    }

    FactorExtra factorExtra(Node n, int k) {
        FactorExtra fe = n.factors.get(k);
        if (fe == null) {
            fe = new FactorExtra();
            fe.sort = k;
            n.factors.put(k, fe);
        }
        return fe;
    }

    // ------------------------------------------------------------------ times

    static String formatTime(long ms) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(ms));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (zero padding optional, seconds or the whole time may be left
     * out) or epoch milliseconds. Returns null for an empty or unreadable value.
     */
    static Long parseTime(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("\\d{10,}")) {
            long v = Long.parseLong(s);
            return s.length() <= 10 ? v * 1000 : v;
        }
        String[] patterns = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d", "yyyy/M/d H:m:s", "yyyy/M/d"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d.getTime();
            }
        }
        return null;
    }
}
