/*
 * Stands in for the cloud service (MuseApi at CommonConfig.cloudBaseUrl and its websocket), a
 * server that can't be had. It serves every MuseApi path on 127.0.0.1:9080 and the websocket on
 * 127.0.0.1:9051 (CloudSocket), with its state in memory: devices that log in get a box and a
 * session cookie, and every other path answers 401 without a live session; the store and system
 * config come from cloud.json beside this class; upload tokens, song records, scores and reports
 * are kept; the app store lists cloud.json's apps, each with a stand-in package file at
 * files/appstore/<pkg>.apk, and the store's materials (logos, boot animation) are small files made
 * here, served at files/store/<name>. There is no upgrade until a test offers a pack and serves its files.
 * It is also the venues' light server (AppPaths.serverHost pointed here): a light package that a
 * test offers (offerLightPackage) is served as lgo/venue/<venue> (its manifest) and its files. The licence stays unactivated: activation, gift codes and serial numbers are refused,
 * and pay orders are created but stay unpaid unless a test marks one paid (markPaid).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.JsonServer;

public class CloudServer extends JsonServer {
    public static final int PORT = 9080;
    public static final String SESSION_COOKIE = "sid";
    static final long SESSION_MS = 24 * 3600 * 1000L;
    static final int NOT_LOGGED_IN = 10000906, NOT_ACTIVATED = 10000903, NOT_BOUND_SERIAL_NO = 10000910,
            NOT_FOUND = 10000024, INVALID_PARAM = 10000003;
    /** Pay order states: an order stays unpaid, since no payment ever arrives here. */
    public static final int ORDER_UNPAID = 0, ORDER_PAID = 2;

    private final JsonObject data = readData(CloudServer.class, "cloud.json");
    private final AtomicInteger ids = new AtomicInteger();
    /** device_id to the device's last login request, with its box. */
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Session id to device id and the session's end. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionEnds = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** How often each order's state was asked for. */
    private final Map<String, Integer> polls = new HashMap<>();
    final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, List<Integer>> scores = new HashMap<>();
    final List<String> uptokens = new ArrayList<>();
    /** The voice assistant's access tokens handed out, in order. */
    public final List<String> miTokens = new ArrayList<>();
    /** Every report, as {path, device_id, date, body}. */
    final List<JsonObject> reports = new ArrayList<>();
    /** The pack app/upgrade offers (offerUpgrade), and the files served under files/upgrade/. */
    private JsonObject upgradePack;
    private final Map<String, byte[]> upgradeFiles = new HashMap<>();
    /** The light packages offered: the venue's manifest and the package's files, by their paths. */
    private final Map<String, byte[]> lightFiles = new HashMap<>();
    private final Map<String, Integer> upgradeFetches = new HashMap<>();

    public CloudServer(int port) {
        super(port, 10000001);
        route("ping", call -> null);
        route("device/login", this::login);
        authorised("app/upgrade", call -> {
            synchronized (this) {
                if (upgradePack == null) {
                    return fields("need_upgrade", 0);
                }
                JsonObject o = fields("need_upgrade", 1);
                o.add("pack", upgradePack.deepCopy());
                return o;
            }
        });
        authorised("store/get", call -> {
            JsonObject o = new JsonObject();
            o.add("store", withMaterials(data.getAsJsonObject("store").deepCopy()));
            o.add("agent", data.get("agent").deepCopy());
            return o;
        });
        authorised("sys/config", call -> data.getAsJsonObject("sys_config").deepCopy());
        authorised("skin/banners", this::skinBanners);
        authorised("upload/token", call -> {
            String token = "up-" + UUID.randomUUID();
            synchronized (this) {
                uptokens.add(token);
            }
            return fields("uptoken", token);
        });
        authorised("ai/mi-token", this::miToken);
        authorised("appstore/list", call -> {
            JsonArray apps = data.get("appstore").deepCopy().getAsJsonArray();
            for (JsonElement app : apps) {
                JsonObject o = app.getAsJsonObject();
                byte[] apk = appPackage(o.get("pkg").getAsString());
                o.addProperty("url", url() + "files/appstore/" + o.get("pkg").getAsString() + ".apk");
                o.addProperty("md5", md5(apk));
                o.addProperty("size", apk.length);
            }
            return fields("list", apps);
        });
        authorised("license/get", call -> {
            JsonObject license = data.getAsJsonObject("license").deepCopy();
            license.addProperty("update_date", System.currentTimeMillis());
            return fields("license", license);
        });
        authorised("license/recharge-options", call -> {
            JsonObject o = fields("configs", data.get("recharge_options").deepCopy());
            o.addProperty("valid_to", 0);
            o.addProperty("bg_image", "");
            return o;
        });
        authorised("pay/order/create", call -> newOrder(call, "pay", call.text("id")));
        authorised("pay/paysing-option", call -> {
            JsonObject option = data.getAsJsonObject("paysing_option");
            JsonObject o = newOrder(call, "paysing", option.get("id").getAsString());
            for (Map.Entry<String, JsonElement> e : option.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return o;
        });
        authorised("cavca/qrcode", call -> newOrder(call, "cavca", call.text("id")));
        authorised("pay/order/status", this::orderStatus);
        authorised("cavca/order/status", this::orderStatus);
        authorised("license/activate", call -> {
            throw new Refusal(NOT_ACTIVATED, "activation refused: this box has no licence");
        });
        authorised("license/gift-code/exchange", call -> {
            throw new Refusal(NOT_FOUND, "no such gift code");
        });
        authorised("activate/serial-no", call -> {
            throw new Refusal(NOT_BOUND_SERIAL_NO, "serial number not bound to a store");
        });
        authorised("activate/qrcode", call -> fields("url", url() + "activate?payload=" + call.text("payload")));
        authorised("activate/status", call -> fields("status", 0));
        authorised("song/score/report", this::reportScore);
        authorised("song/record/create", this::createRecord);
        authorised("song/comments", call -> {
            JsonObject all = data.getAsJsonObject("comments");
            JsonElement list = all.get(call.text("song_id"));
            return fields("comments", list == null ? new JsonArray() : list.deepCopy());
        });
        authorised("qrcode/get", call -> fields("qrcode", url() + "m/" + deviceOf(call)));
        authorised("cache/third", call -> data.getAsJsonObject("third_cache").deepCopy());
        for (String report : new String[]{"device/report-info", "box/orders/report", "op/report",
                "box/scene/report", "file/report", "disco/report"}) {
            authorised(report, call -> {
                keep(call, report);
                return null;
            });
        }
    }

    /** Starts the cloud on 127.0.0.1:9080 and its websocket on 127.0.0.1:9051 and keeps them up. */
    public static void main(String[] args) throws Exception {
        CloudSocket socket = new CloudSocket(CloudSocket.PORT).begin();
        CloudServer cloud = new CloudServer(PORT);
        cloud.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("cloud stand-in at " + cloud.url() + ", websocket at " + socket.url());
    }

    /** A path that needs a live session: without one the answer is HTTP 401. */
    private void authorised(String path, Route route) {
        route(path, call -> {
            String sid = call.session.getCookies().read(SESSION_COOKIE);
            synchronized (this) {
                Long end = sid == null ? null : sessionEnds.get(sid);
                if (end == null || end < System.currentTimeMillis()) {
                    throw new Refusal(Response.Status.UNAUTHORIZED, NOT_LOGGED_IN,
                            "not logged in");
                }
            }
            return route.answer(call);
        });
    }

    /**
     * From now on app/upgrade answers need_upgrade 1 with this pack ({signature, is_force, pkgs},
     * each pkg with its url, md5, size and patches). Until then there is no upgrade.
     */
    public synchronized void offerUpgrade(JsonObject pack) {
        upgradePack = pack.deepCopy();
    }

    /** How often the file at files/upgrade/name was fetched. */
    public synchronized int upgradeFetches(String name) {
        return upgradeFetches.getOrDefault(name, 0);
    }

    /** The bodies of the reports kept for a path ("op/report", "file/report", ...), oldest first. */
    public synchronized List<JsonObject> reports(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (JsonObject report : reports) {
            if (report.get("path").getAsString().equals(path)) {
                bodies.add(report.getAsJsonObject("body"));
            }
        }
        return bodies;
    }

    /** Serves bytes at files/upgrade/name (an apk or a patch a pack names); gives its address. */
    public synchronized String serveUpgradeFile(String name, byte[] bytes) {
        upgradeFiles.put(name, bytes.clone());
        return url() + "files/upgrade/" + name;
    }

    /**
     * From now on the light server offers the venue this package: its manifest (format version 1
     * and versionCode, answered in "data") names one zip file, which the lighting engine fetches and unpacks into the
     * venue's installed package.
     */
    public synchronized void offerLightPackage(String venueId, int versionCode, String zipName, byte[] zip) {
        JsonArray file = new JsonArray();
        file.add(zipName);
        file.add(zipName);
        file.add(md5(zip));
        JsonArray respo = new JsonArray();
        respo.add(file);
        JsonObject manifest = new JsonObject();
        manifest.addProperty("venueid", venueId);
        manifest.addProperty("version", "1");
        manifest.addProperty("versioncode", versionCode);
        manifest.addProperty("localpath", "venue");
        manifest.add("respo", respo);
        JsonObject answer = new JsonObject();
        answer.add("data", manifest);
        lightFiles.put("lgo/venue/" + venueId, answer.toString().getBytes(StandardCharsets.UTF_8));
        lightFiles.put("lgo/venue/" + venueId + "/" + zipName, zip.clone());
    }

    /** The pay orders made so far, oldest first, by their numbers. */
    public synchronized List<String> orderNumbers() {
        return new ArrayList<>(orders.keySet());
    }

    /** How often the box asked for the order's state. */
    public synchronized int polls(String no) {
        return polls.getOrDefault(no, 0);
    }

    /** The scores reported for a song, in the order they came. */
    public synchronized List<Integer> scores(String songId) {
        return new ArrayList<>(scores.getOrDefault(songId, new ArrayList<>()));
    }

    /** The ids of the share records made so far, oldest first. */
    public synchronized List<String> recordIds() {
        return new ArrayList<>(records.keySet());
    }

    /** The share record of a song's recording, as the cloud keeps it; null for none. */
    public synchronized JsonObject record(String deviceRecordId) {
        JsonObject record = records.get(deviceRecordId);
        return record == null ? null : record.deepCopy();
    }

    /** Marks an order paid, as the payment a test makes for it; no order is ever paid otherwise. */
    public synchronized void markPaid(String no) {
        orders.get(no).addProperty("status", ORDER_PAID);
    }

    /** Ends every session, as when they time out: the next call is answered 401. */
    public synchronized void expireSessions() {
        sessionEnds.clear();
        sessions.clear();
    }

    private Object login(Call call) {
        String deviceId = call.text("device_id");
        if (deviceId.isEmpty()) {
            throw new Refusal(INVALID_PARAM, "device_id missing");
        }
        String sid = UUID.randomUUID().toString();
        JsonObject box;
        synchronized (this) {
            JsonObject device = devices.get(deviceId);
            box = device == null ? newBox(devices.size() + 1) : device.getAsJsonObject("box");
            device = call.body.deepCopy();
            device.add("box", box);
            devices.put(deviceId, device);
            sessions.put(sid, deviceId);
            sessionEnds.put(sid, System.currentTimeMillis() + SESSION_MS);
        }
        byte[] agreement = data.get("agreement").getAsString().getBytes(StandardCharsets.UTF_8);
        JsonObject o = fields("box", box.deepCopy());
        o.addProperty("date", System.currentTimeMillis());
        o.addProperty("agreement_vc", data.get("agreement_vc").getAsInt());
        o.addProperty("agreement_url", url() + "files/agreement.txt");
        o.addProperty("agreement_md5", md5(agreement));
        o.addProperty("correct_ip_addr_qrcode", "");
        Response response = ok(o);
        response.addHeader("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return response;
    }

    private static JsonObject newBox(int number) {
        JsonObject box = new JsonObject();
        box.addProperty("muse_name", "包厢 " + number);
        box.addProperty("lt_name", "");
        box.addProperty("lt_server_ip", "");
        box.addProperty("lt_server_port", "");
        return box;
    }

    private synchronized String deviceOf(Call call) {
        String sid = call.session.getCookies().read(SESSION_COOKIE);
        String device = sid == null ? null : sessions.get(sid);
        return device == null ? "" : device;
    }

    private Object skinBanners(Call call) {
        String id = call.text("banner_id"), type = call.text("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("skin_banners")) {
            JsonObject banner = e.getAsJsonObject();
            if ((id.isEmpty() || id.equals(banner.get("id").getAsString()))
                    && (type.isEmpty() || type.equals(banner.get("type").getAsString()))) {
                list.add(banner.deepCopy());
            }
        }
        return fields("list", list);
    }

    private Object miToken(Call call) {
        JsonObject token = new JsonObject();
        String access = "mi-" + UUID.randomUUID();
        synchronized (this) {
            miTokens.add(access);
        }
        token.addProperty("access_token", access);
        token.addProperty("expires_in", 30 * 24 * 3600);
        token.addProperty("createDate", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("description", "");
        o.add("result", token);
        return o;
    }

    private JsonObject newOrder(Call call, String kind, String optionId) {
        String no = kind.substring(0, 1).toUpperCase() + System.currentTimeMillis() + ids.incrementAndGet();
        JsonObject order = call.body.deepCopy();
        order.addProperty("no", no);
        order.addProperty("kind", kind);
        order.addProperty("option_id", optionId);
        order.addProperty("device_id", deviceOf(call));
        order.addProperty("status", ORDER_UNPAID);
        synchronized (this) {
            orders.put(no, order);
        }
        JsonObject o = fields("no", no);
        o.addProperty("code_url", url() + "pay/" + no);
        return o;
    }

    private Object orderStatus(Call call) {
        JsonObject order;
        synchronized (this) {
            order = orders.get(call.text("no"));
            polls.merge(call.text("no"), 1, Integer::sum);
        }
        if (order == null) {
            throw new Refusal(NOT_FOUND, "no such order: " + call.text("no"));
        }
        return fields("status", order.get("status").getAsInt());
    }

    private Object reportScore(Call call) {
        String songId = call.text("song_id");
        int score = call.number("score");
        int lower = 0, best = 1;
        synchronized (this) {
            List<Integer> earlier = scores.computeIfAbsent(songId, k -> new ArrayList<>());
            for (int s : earlier) {
                lower += s < score ? 1 : 0;
                best &= s <= score ? 1 : 0;
            }
            int beat = earlier.isEmpty() ? 100 : lower * 100 / earlier.size();
            earlier.add(score);
            JsonObject record = newRecord(call, songId);
            JsonObject o = fields("is_best", best);
            o.addProperty("beat_rate", beat);
            o.add("qrcode", record.get("qrcode"));
            o.add("device_record_id", record.get("device_record_id"));
            return o;
        }
    }

    private Object createRecord(Call call) {
        synchronized (this) {
            JsonObject record = records.get(call.text("device_record_id"));
            if (record == null) {
                record = newRecord(call, call.text("song_id"));
            }
            for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                if (!e.getKey().equals("device_record_id")) {
                    record.add(e.getKey(), e.getValue());
                }
            }
            JsonObject o = fields("device_record_id", record.get("device_record_id").getAsString());
            o.add("qrcode", record.get("qrcode"));
            return o;
        }
    }

    private JsonObject newRecord(Call call, String songId) {
        String id = "r" + ids.incrementAndGet();
        JsonObject record = call.body.deepCopy();
        record.addProperty("song_id", songId);
        record.addProperty("device_record_id", id);
        record.addProperty("device_id", deviceOf(call));
        record.addProperty("qrcode", url() + "record/" + id);
        records.put(id, record);
        return record;
    }

    private void keep(Call call, String path) {
        JsonObject report = new JsonObject();
        report.addProperty("path", path);
        report.addProperty("device_id", deviceOf(call));
        report.addProperty("date", System.currentTimeMillis());
        report.add("body", call.body);
        synchronized (this) {
            reports.add(report);
        }
    }

    /** The pages that the cloud's answers point at: the agreement, records and orders. */
    @Override
    protected Response serveOther(IHTTPSession session, String path) throws IOException {
        String text = null;
        synchronized (this) {
            byte[] file = path.startsWith("files/upgrade/") ? upgradeFiles.get(path.substring(14)) : null;
            if (file != null) {
                upgradeFetches.merge(path.substring(14), 1, Integer::sum);
            }
            if (lightFiles.containsKey(path)) {
                file = lightFiles.get(path);
            }
            if (path.startsWith("files/appstore/") && path.endsWith(".apk")) {
                file = appPackage(path.substring(15, path.length() - 4));
            }
            if (path.startsWith("files/store/")) {
                file = storeMaterial(path.substring(12));
            }
            if (file != null) {
                return bytes(session, "application/octet-stream", file);
            }
            if (path.equals("files/agreement.txt")) {
                text = data.get("agreement").getAsString();
            } else if (path.startsWith("record/") && records.containsKey(path.substring(7))) {
                text = records.get(path.substring(7)).toString();
            } else if (path.startsWith("pay/") && orders.containsKey(path.substring(4))) {
                text = orders.get(path.substring(4)).toString();
            }
        }
        return text == null ? null : bytes(session, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The store's materials (cloud.json names them files/store/<name>) at this server's address, each with its md5. */
    private JsonObject withMaterials(JsonObject store) {
        for (String key : new ArrayList<>(store.keySet())) {
            String value = key.endsWith("_url") ? store.get(key).getAsString() : "";
            if (value.startsWith("files/store/")) {
                store.addProperty(key, url() + value);
                store.addProperty(key.substring(0, key.length() - 4) + "_md5", md5(storeMaterial(value.substring(12))));
            }
        }
        return store;
    }

    /**
     * A store material's file: a .png is a one-pixel image, a .zip holds one one-pixel logo.bmp
     * (a boot logo's frames; a boot animation is zipped the same way); anything else is none.
     */
    static byte[] storeMaterial(String name) {
        Base64.Decoder base64 = Base64.getDecoder();
        if (name.endsWith(".png")) {
            return base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ63gKAAJTAYzS8q3uAAAAAElFTkSuQmCC");
        }
        if (!name.endsWith(".zip")) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry frame = new ZipEntry("logo.bmp");
            // A fixed time keeps the zip's bytes, and so its md5, the same on every call.
            frame.setTime(0);
            zip.putNextEntry(frame);
            zip.write(base64.decode("Qk06AAAAAAAAADYAAAAoAAAAAQAAAAEAAAABABgAAAAAAAQAAAATCwAAEwsAAAAAAAAAAAAA5YgeAA=="));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The package file of a store app: a stand-in that names the app, not a real apk. */
    static byte[] appPackage(String pkg) {
        return ("stand-in package " + pkg + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject fields(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else {
            o.addProperty(name, String.valueOf(value));
        }
        return o;
    }
}
