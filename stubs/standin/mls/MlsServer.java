/*
 * Stands in for the local media server (the MLS, MlsApi at http://localhost:8150), which the native
 * httpserver library runs inside the app and which can't be had. It serves every MlsApi path on
 * 127.0.0.1:8150 from the small catalogue in catalogue.json (see Catalogue), with its state kept
 * in mls-state.json under the root path that the app hands over: favourites, song clicks, the
 * box's orders, custom public-play songs, broadcasts, settings and the songs added from USB disks.
 * A song is on the box when its files are in the songs folder of the main disk. Downloads queue up
 * and are worked one at a time; their progress, like that of a database sync, a disk search or a
 * USB disk import, is posted to the app's own HttpServer (127.0.0.1:8152) as the real server does.
 * Files are served at /api/v1/files/<absolute path> (under the root and the disks only) and the
 * catalogue's own copies, where downloads come from, at /store/<song id>/<file name>. A song's
 * rating melody (its MIDI file) is served at /api/v1/rating/get/<song id>/1.
 */
package standin.mls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import httpserver.TerminalInvoker;
import standin.server.JsonServer;

public class MlsServer extends JsonServer {
    public static final int PORT = 8150;
    /** The app's HttpServer, which takes the progress reports. */
    static final String REPORT_URL = "http://127.0.0.1:8152";
    static final long STEP_MS = 150;
    static final int INVALID_PARAM = 20000002, IO_ERROR = 20000502, NOT_FOUND = 20010102, OFF_SHELF = 20010303,
            FILE_NOT_FOUND = 20010402, DISK_DISABLED = 20010508, DB_IS_LATEST = 20020106,
            DB_SYNC_CANCELLED = 20020104;
    static final int DOWNLOADING = 1, FAILED = 2;

    private static MlsServer running;
    private static LocalService localService;

    private final TerminalInvoker invoker;
    private final Catalogue catalogue = new Catalogue();
    private final File root, mainDisk, songsDir, stateFile;
    private final List<File> disks = new ArrayList<>();
    private final JsonObject state;
    /** The song library: the synced catalogue and the songs added from USB disks, by id. */
    private final Map<String, JsonObject> songs = new LinkedHashMap<>();
    private final Map<String, JsonObject> singers = new LinkedHashMap<>();
    private final List<Download> queue = new ArrayList<>();
    private final Thread worker = new Thread(this::work, "mls-download");
    private volatile boolean stopped;

    private static final class Download {
        final String id;
        boolean paused;

        Download(String id) {
            this.id = id;
        }
    }

    /**
     * Starts the server and the local service with the app's settings, stopping any that run,
     * and returns once they listen.
     */
    public static synchronized void start(TerminalInvoker invoker) throws IOException {
        stopRunning();
        MlsServer server = new MlsServer(invoker);
        LocalService local = new LocalService(server);
        try {
            server.begin();
            local.begin();
        } catch (IOException e) {
            server.shutDown();
            local.stop();
            throw e;
        }
        running = server;
        localService = local;
    }

    public static synchronized MlsServer current() {
        return running;
    }

    /** Stops the running server and local service, if any. */
    public static synchronized void stopRunning() {
        if (running != null) {
            running.shutDown();
            localService.stop();
            running = null;
        }
    }

    private void shutDown() {
        stopped = true;
        stop();
        worker.interrupt();
    }

    MlsServer(TerminalInvoker invoker) {
        super(PORT, 20000001);
        this.invoker = invoker;
        root = new File(invoker.getRootPath());
        for (String path : String.valueOf(invoker.getDiskPathString()).split("[,;]")) {
            if (!path.trim().isEmpty()) {
                disks.add(new File(path.trim()));
            }
        }
        mainDisk = disks.isEmpty() ? root : disks.get(0);
        songsDir = new File(mainDisk, "songs");
        stateFile = new File(root, "mls-state.json");
        state = loadState();
        for (JsonElement e : catalogue.list("singers")) {
            singers.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        }
        addToLibrary(catalogue.list("songs"));
        if (state.get("synced").getAsBoolean()) {
            addToLibrary(catalogue.list("not_synced"));
        }
        addToLibrary(state.getAsJsonArray("added_songs"));
        if (!state.has("placed")) {
            placeSongsOnBox();
            state.addProperty("placed", true);
            save();
        }
        routes();
        worker.setDaemon(true);
        worker.start();
    }

    private JsonObject loadState() {
        JsonObject s = new JsonObject();
        for (String map : new String[]{"favs", "clicks", "box_orders", "ratings", "devices", "paths"}) {
            s.add(map, new JsonObject());
        }
        for (String list : new String[]{"custom_pubplay", "broadcasts", "added_songs"}) {
            s.add(list, new JsonArray());
        }
        JsonObject songRemove = new JsonObject();
        songRemove.addProperty("auto", 2);
        songRemove.addProperty("mix_free_space", 2.0);
        s.add("song_remove", songRemove);
        JsonObject room = new JsonObject();
        room.addProperty("open", 0);
        room.add("call_types", new JsonArray());
        s.add("room", room);
        s.addProperty("udisk_disable", 0);
        s.addProperty("synced", false);
        s.add("last_sync_date", catalogue.data.get("last_sync_date"));
        s.addProperty("next_id", 1);
        if (stateFile.isFile()) {
            try {
                String saved = new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(saved).getAsJsonObject().entrySet()) {
                    s.add(e.getKey(), e.getValue());
                }
            } catch (IOException | RuntimeException e) {
                // an unreadable state file is started afresh
            }
        }
        return s;
    }

    private synchronized void save() {
        try {
            root.mkdirs();
            Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the state stays in memory
        }
    }

    private void addToLibrary(JsonArray list) {
        for (JsonElement e : list) {
            songs.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        }
    }

    /** The songs marked on_box are on the box from the first start on. */
    private void placeSongsOnBox() {
        for (JsonObject song : songs.values()) {
            if (song.has("on_box") && !onBox(song)) {
                try {
                    writeSongFiles(song);
                } catch (IOException e) {
                    // stays in the cloud
                }
            }
        }
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private synchronized int nextId() {
        int id = state.get("next_id").getAsInt();
        state.addProperty("next_id", id + 1);
        return id;
    }

    private File mediaFile(JsonObject song) {
        String found = str(state.getAsJsonObject("paths"), id(song));
        if (!found.isEmpty()) {
            return new File(found);
        }
        return song.has("path") ? new File(str(song, "path")) : new File(songsDir, Catalogue.mediaName(id(song)));
    }

    private boolean onBox(JsonObject song) {
        return mediaFile(song).isFile();
    }

    private File[] writeSongFiles(JsonObject song) throws IOException {
        songsDir.mkdirs();
        String id = id(song);
        File[] files = {new File(songsDir, id + ".wav"), new File(songsDir, id + ".lrc"), new File(songsDir, id + ".mid")};
        for (File f : files) {
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(Catalogue.songFile(song, f.getName()));
            }
        }
        return files;
    }

    String storeUrl(String songId) {
        return url() + "store/" + songId + "/" + Catalogue.mediaName(songId);
    }

    /** A song as the app reads it (Song): with its singers, clicks, favourite time and file. */
    private JsonObject view(JsonObject song) {
        String id = id(song);
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", str(song, "name"));
        JsonArray list = new JsonArray();
        if (song.has("singers")) {
            for (JsonElement s : song.getAsJsonArray("singers")) {
                list.add(singerView(singers.get(s.getAsString())));
            }
        }
        v.add("singers", list);
        v.addProperty("lang", str(song, "lang"));
        v.add("tags", song.has("tags") ? song.get("tags").deepCopy() : new JsonArray());
        v.addProperty("codec", "pcm_u8");
        JsonObject click = state.getAsJsonObject("clicks").getAsJsonObject(id);
        v.addProperty("count", click == null ? 0 : click.get("count").getAsInt());
        JsonElement fav = state.getAsJsonObject("favs").get(id);
        v.addProperty("fav_at", fav == null ? -1 : fav.getAsLong());
        File media = mediaFile(song);
        v.addProperty("path", media.isFile() ? media.getAbsolutePath() : "");
        v.addProperty("file_name", media.getName());
        v.addProperty("from_local", song.has("from_local") ? 1 : 0);
        return v;
    }

    private static JsonObject singerView(JsonObject singer) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id(singer));
        v.addProperty("name", str(singer, "name"));
        v.addProperty("image", str(singer, "image"));
        return v;
    }

    /** keyword_type 1 matches the initials from their start; 0 matches within song and singer names. */
    private boolean matches(JsonObject song, String keyword, int keywordType) {
        if (keyword.isEmpty()) {
            return true;
        }
        if (keywordType == 1) {
            return str(song, "py").startsWith(keyword.toUpperCase(Locale.ROOT));
        }
        String k = simplified(keyword);
        if (simplified(str(song, "name")).contains(k)) {
            return true;
        }
        for (JsonElement s : song.has("singers") ? song.getAsJsonArray("singers") : new JsonArray()) {
            if (simplified(str(singers.get(s.getAsString()), "name")).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private String simplified(String text) {
        String converted = invoker.convertZhF2J(text);
        return (converted == null ? text : converted).toLowerCase(Locale.ROOT);
    }

    private static JsonObject pageOf(JsonArray all, Call call) {
        JsonObject o = new JsonObject();
        o.add("list", page(all, call.number("page_index"), call.number("page_count")));
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private synchronized JsonObject song(String id) {
        JsonObject song = songs.get(id);
        if (song == null) {
            throw new Refusal(NOT_FOUND, "no such song: " + id);
        }
        return song;
    }

    /** A playlist by its id; the box's built-in lists "new" and "hot" are the rankings of rank_type 1 and 2. */
    private JsonObject playlist(String id) {
        int rankType = "new".equals(id) ? 1 : "hot".equals(id) ? 2 : 0;
        for (JsonElement e : catalogue.list("playlists")) {
            JsonObject p = e.getAsJsonObject();
            if (id(p).equals(id) || (rankType > 0 && p.has("rank_type") && p.get("rank_type").getAsInt() == rankType)) {
                return p;
            }
        }
        throw new Refusal(NOT_FOUND, "no such playlist: " + id);
    }

    private void routes() {
        route("health", call -> null);
        route("box/update", call -> {
            synchronized (this) {
                state.getAsJsonObject("devices").add(call.text("device_id"), call.body);
                save();
            }
            JsonObject o = new JsonObject();
            o.add("box", catalogue.data.get("box").deepCopy());
            o.add("place", catalogue.data.get("place").deepCopy());
            o.addProperty("qrcode", url() + "m/" + call.text("device_id"));
            return o;
        });
        route("box/get", call -> {
            JsonObject o = new JsonObject();
            o.add("box", catalogue.data.get("box").deepCopy());
            return o;
        });
        route("box/orders/update", call -> {
            synchronized (this) {
                state.getAsJsonObject("box_orders").add(call.text("type"), call.array("list"));
                save();
            }
            return null;
        });
        route("song/get", call -> {
            JsonObject o = new JsonObject();
            synchronized (this) {
                o.add("song", view(song(call.text("song_id"))));
            }
            return o;
        });
        route("song/search", this::searchSongs);
        route("song/ai-search", this::aiSearch);
        route("song/lang-sources", call -> listOf(catalogue.list("langs").deepCopy()));
        route("song/default", call -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonObject song : songs.values()) {
                    if (song.has("default")) {
                        list.add(view(song));
                    }
                }
            }
            return listOf(list);
        });
        route("song/recommend", call -> recommend());
        route("singer/list", this::singerList);
        route("playlist/list", this::playlistList);
        route("tag/groups", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : catalogue.list("tag_groups")) {
                if (call.text("name").isEmpty() || call.text("name").equals(str(e.getAsJsonObject(), "name"))) {
                    list.add(e.deepCopy());
                }
            }
            return listOf(list);
        });
        route("marquee/list", call -> listOf(catalogue.list("marquees").deepCopy()));
        route("movie/get", call -> {
            throw new Refusal(NOT_FOUND, "no such movie: " + call.text("local_movie_id"));
        });
        route("user-media/get", call -> {
            throw new Refusal(NOT_FOUND, "no such user media: " + call.text("user_media_id"));
        });
        roomRoutes();
        downloadRoutes();
        songStateRoutes();
        dbAndDiskRoutes();
        pubPlayRoutes();
        route("playlist/advert", call -> listOf(new JsonArray()));
        route("playlist/advert/song", call -> {
            throw new Refusal(NOT_FOUND, "no advert in playlist " + call.text("playlist_id"));
        });
        route("skin/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : catalogue.list("skins")) {
                list.add(skinView(e.getAsJsonObject()));
            }
            return listOf(list);
        });
        route("skin/get", call -> {
            for (JsonElement e : catalogue.list("skins")) {
                if (id(e.getAsJsonObject()).equals(call.text("id"))) {
                    JsonObject o = new JsonObject();
                    o.add("skin_group", skinView(e.getAsJsonObject()));
                    return o;
                }
            }
            throw new Refusal(NOT_FOUND, "no such skin: " + call.text("id"));
        });
    }

    private JsonObject skinView(JsonObject skin) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id(skin));
        v.addProperty("name", str(skin, "name"));
        v.addProperty("url", url() + "store/skins/" + id(skin) + ".skin");
        v.addProperty("md5", md5(Catalogue.skinFile(skin)));
        v.add("width", skin.get("width"));
        v.add("height", skin.get("height"));
        v.addProperty("avatar_url", "");
        return v;
    }

    private Object searchSongs(Call call) {
        String keyword = call.text("keyword");
        int keywordType = call.number("keyword_type");
        String playlistId = call.text("playlist_id");
        JsonObject playlist = playlistId.isEmpty() ? null : playlist(playlistId);
        JsonArray list = new JsonArray();
        TreeSet<String> chars = new TreeSet<>();
        synchronized (this) {
            List<JsonObject> from = new ArrayList<>();
            if (playlist == null) {
                from.addAll(songs.values());
            } else {
                for (JsonElement id : playlist.getAsJsonArray("songs")) {
                    from.add(songs.get(id.getAsString()));
                }
            }
            for (int i = 0; i < from.size(); i++) {
                JsonObject song = from.get(i);
                if (song == null || !matches(song, keyword, keywordType)
                        || (call.number("search_type") == 1 && !onBox(song))) {
                    continue;
                }
                JsonObject v = view(song);
                if (playlist != null && playlist.has("rank_type")) {
                    v.add("rank_type", playlist.get("rank_type"));
                    v.addProperty("order", i + 1);
                }
                list.add(v);
                String py = str(song, "py");
                if (keywordType == 1 && py.length() > keyword.length()) {
                    chars.add(py.substring(keyword.length(), keyword.length() + 1));
                }
            }
        }
        JsonObject o = pageOf(list, call);
        JsonArray next = new JsonArray();
        chars.forEach(next::add);
        o.add("chars", next);
        return o;
    }

    private Object aiSearch(Call call) {
        String songName = simplified(call.text("song_name")), singerName = call.text("singer_name");
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject song : songs.values()) {
                if (simplified(str(song, "name")).contains(songName)
                        && (singerName.isEmpty() || matches(song, singerName, 0))
                        && (call.number("search_type") != 1 || onBox(song))) {
                    list.add(view(song));
                }
            }
        }
        return pageOf(list, call);
    }

    /** The first ranking in its order, then the songs sung most here (rank_type 0). */
    private synchronized Object recommend() {
        JsonArray list = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (JsonElement e : catalogue.list("playlists")) {
            JsonObject ranking = e.getAsJsonObject();
            if (ranking.has("rank_type")) {
                int order = 0;
                for (JsonElement id : ranking.getAsJsonArray("songs")) {
                    order++;
                    JsonObject song = songs.get(id.getAsString());
                    if (song != null) {
                        JsonObject v = view(song);
                        v.add("rank_type", ranking.get("rank_type"));
                        v.addProperty("order", order);
                        list.add(v);
                        listed.add(id.getAsString());
                    }
                }
                break;
            }
        }
        List<Map.Entry<String, JsonElement>> clicks = new ArrayList<>(state.getAsJsonObject("clicks").entrySet());
        clicks.sort((a, b) -> b.getValue().getAsJsonObject().get("count").getAsInt()
                - a.getValue().getAsJsonObject().get("count").getAsInt());
        for (Map.Entry<String, JsonElement> click : clicks) {
            JsonObject song = songs.get(click.getKey());
            if (song != null && !listed.contains(click.getKey())) {
                JsonObject v = view(song);
                v.addProperty("rank_type", 0);
                list.add(v);
            }
        }
        return listOf(list);
    }

    private Object singerList(Call call) {
        String keyword = call.text("keyword");
        int type = call.number("singer_type");
        JsonArray list = new JsonArray();
        for (JsonObject singer : singers.values()) {
            boolean named = keyword.isEmpty() || (call.number("keyword_type") == 1
                    ? str(singer, "py").startsWith(keyword.toUpperCase(Locale.ROOT))
                    : simplified(str(singer, "name")).contains(simplified(keyword)));
            if (named && (type <= 0 || type == singer.get("singer_type").getAsInt())) {
                list.add(singerView(singer));
            }
        }
        return pageOf(list, call);
    }

    private Object playlistList(Call call) {
        String keyword = simplified(call.text("keyword"));
        int type = call.number("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("playlists")) {
            JsonObject p = e.getAsJsonObject();
            if ((type <= 0 || type == p.get("type").getAsInt()) && simplified(str(p, "name")).contains(keyword)) {
                JsonObject v = new JsonObject();
                for (String field : new String[]{"id", "name", "image", "type"}) {
                    v.add(field, p.get(field));
                }
                list.add(v);
            }
        }
        return pageOf(list, call);
    }

    private void roomRoutes() {
        route("room/state", call -> {
            synchronized (this) {
                return state.getAsJsonObject("room").deepCopy();
            }
        });
        route("room/open", call -> {
            synchronized (this) {
                state.getAsJsonObject("room").addProperty("open", 1);
                state.getAsJsonObject("room").addProperty("opened_at", System.currentTimeMillis());
                save();
            }
            return null;
        });
        route("room/service/call", call -> {
            synchronized (this) {
                JsonArray calls = state.getAsJsonObject("room").getAsJsonArray("call_types");
                JsonElement type = call.body.get("call_type");
                if (type == null) {
                    throw new Refusal(INVALID_PARAM, "call_type missing");
                }
                if (!calls.contains(type)) {
                    calls.add(type);
                }
                save();
            }
            return null;
        });
        route("room/service/cancel", call -> {
            synchronized (this) {
                JsonArray calls = state.getAsJsonObject("room").getAsJsonArray("call_types");
                for (JsonElement type : call.array("call_types")) {
                    calls.remove(type);
                }
                save();
            }
            return null;
        });
        route("broadcast/list", call -> {
            synchronized (this) {
                return listOf(state.getAsJsonArray("broadcasts").deepCopy());
            }
        });
        route("broadcast/create", call -> {
            JsonObject broadcast = new JsonObject();
            broadcast.addProperty("id", "v" + nextId());
            broadcast.addProperty("label", call.text("label"));
            broadcast.addProperty("url", call.text("url"));
            synchronized (this) {
                state.getAsJsonArray("broadcasts").add(broadcast);
                save();
            }
            return null;
        });
        route("broadcast/remove", call -> {
            synchronized (this) {
                JsonArray all = state.getAsJsonArray("broadcasts");
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (id(all.get(i).getAsJsonObject()).equals(call.text("id"))) {
                        all.remove(i);
                    }
                }
                save();
            }
            return null;
        });
    }

    private void songStateRoutes() {
        route("song/op", call -> {
            synchronized (this) {
                String id = id(song(call.text("media_id")));
                JsonObject clicks = state.getAsJsonObject("clicks");
                JsonObject click = clicks.has(id) ? clicks.getAsJsonObject(id) : new JsonObject();
                click.addProperty("count", click.has("count") ? click.get("count").getAsInt() + 1 : 1);
                click.addProperty("date", System.currentTimeMillis());
                click.addProperty("op", call.number("op"));
                clicks.add(id, click);
                save();
            }
            return null;
        });
        route("song/clicks", call -> {
            long since = call.number("recent_day") > 0 ? System.currentTimeMillis() - call.number("recent_day") * 86400000L : 0;
            return byDate(call, state.getAsJsonObject("clicks"), e -> e.getAsJsonObject().get("date").getAsLong(), since);
        });
        route("song/clicks/clear", call -> {
            synchronized (this) {
                state.add("clicks", new JsonObject());
                save();
            }
            return null;
        });
        route("song/fav/update", call -> {
            synchronized (this) {
                String id = id(song(call.text("media_id")));
                if (call.number("op") == 1) {
                    state.getAsJsonObject("favs").addProperty(id, System.currentTimeMillis());
                } else if (call.number("op") == 2) {
                    state.getAsJsonObject("favs").remove(id);
                } else {
                    throw new Refusal(INVALID_PARAM, "op is 1 (add) or 2 (remove)");
                }
                save();
            }
            return null;
        });
        route("song/fav/list", call -> byDate(call, state.getAsJsonObject("favs"), JsonElement::getAsLong, 0));
        route("song/rating/update", call -> {
            synchronized (this) {
                state.getAsJsonObject("ratings").addProperty(id(song(call.text("media_id"))), call.number("score_version"));
                save();
            }
            return null;
        });
        route("config/song-remove", call -> {
            synchronized (this) {
                return state.getAsJsonObject("song_remove").deepCopy();
            }
        });
        route("config/song-remove/update", call -> {
            synchronized (this) {
                JsonObject config = state.getAsJsonObject("song_remove");
                config.addProperty("auto", call.number("auto"));
                config.add("mix_free_space", call.body.get("mix_free_space"));
                save();
            }
            return null;
        });
        route("device/refresh", call -> {
            synchronized (this) {
                JsonObject devices = call.body.has("devices") ? call.body.getAsJsonObject("devices") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
                    state.getAsJsonObject("devices").add(e.getKey(), e.getValue());
                }
                save();
            }
            return null;
        });
    }

    private interface DateOf {
        long of(JsonElement entry);
    }

    /** The songs of a map keyed by song id, latest first, from since on, filtered by keyword. */
    private synchronized JsonObject byDate(Call call, JsonObject map, DateOf dateOf, long since) {
        List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(map.entrySet());
        entries.sort((a, b) -> Long.compare(dateOf.of(b.getValue()), dateOf.of(a.getValue())));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : entries) {
            JsonObject song = songs.get(e.getKey());
            if (song != null && dateOf.of(e.getValue()) >= since
                    && matches(song, call.text("keyword"), call.number("keyword_type"))) {
                list.add(view(song));
            }
        }
        return pageOf(list, call);
    }

    private void pubPlayRoutes() {
        route("pubplay/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : catalogue.list("pubplay")) {
                JsonObject v = new JsonObject();
                v.add("id", e.getAsJsonObject().get("id"));
                v.add("name", e.getAsJsonObject().get("name"));
                v.addProperty("total", e.getAsJsonObject().getAsJsonArray("songs").size());
                list.add(v);
            }
            return listOf(list);
        });
        route("pubplay/songs", call -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : catalogue.list("pubplay")) {
                if (call.text("id").isEmpty() || call.text("id").equals(id(e.getAsJsonObject()))) {
                    ids.addAll(e.getAsJsonObject().getAsJsonArray("songs"));
                }
            }
            synchronized (this) {
                if (call.text("id").isEmpty()) {
                    ids.addAll(state.getAsJsonArray("custom_pubplay"));
                }
                return listOf(views(ids));
            }
        });
        route("pubplay/custom/list", call -> {
            synchronized (this) {
                return listOf(views(state.getAsJsonArray("custom_pubplay")));
            }
        });
        route("pubplay/custom/add", call -> {
            synchronized (this) {
                JsonArray custom = state.getAsJsonArray("custom_pubplay");
                JsonElement id = call.body.get("media_id");
                song(call.text("media_id"));
                if (!custom.contains(id)) {
                    custom.add(id);
                }
                save();
            }
            return null;
        });
        route("pubplay/custom/remove", call -> {
            synchronized (this) {
                if (!state.getAsJsonArray("custom_pubplay").remove(call.body.get("media_id"))) {
                    throw new Refusal(NOT_FOUND, "not a custom public-play song: " + call.text("media_id"));
                }
                save();
            }
            return null;
        });
    }

    private JsonArray views(JsonArray ids) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject song = songs.get(id.getAsString());
            if (song != null && !seen.contains(id.getAsString())) {
                seen.add(id.getAsString());
                list.add(view(song));
            }
        }
        return list;
    }

    // ---- downloads: a queue worked one at a time ----

    private void downloadRoutes() {
        route("download/add", call -> {
            JsonObject song = song(call.text("media_id"));
            synchronized (this) {
                if (onBox(song)) {
                    later(() -> reportDownload(song, 100, 0, ""));
                    return null;
                }
                Download d = find(id(song));
                if (d == null) {
                    d = new Download(id(song));
                } else if (call.number("is_top") == 0) {
                    d.paused = false;
                    notifyAll();
                    return null;
                } else {
                    queue.remove(d);
                }
                d.paused = false;
                int top = call.number("is_top");
                int current = queue.isEmpty() ? -1 : 0;
                queue.add(top == 2 ? 0 : top == 1 ? current + 1 : queue.size(), d);
                notifyAll();
            }
            return null;
        });
        route("download/ctrl", call -> {
            controlDownload(call.text("media_id"), call.number("ctl"));
            return null;
        });
        route("download/list-ctrl", call -> {
            for (JsonElement e : call.array("medias")) {
                controlDownload(str(e.getAsJsonObject(), "media_id"), call.number("ctl") == 0 ? 1 : 0);
            }
            return null;
        });
    }

    /** ctl 1 starts (or resumes) a download, 2 stops it and takes it off the queue, any other pauses it. */
    private synchronized void controlDownload(String id, int ctl) {
        Download d = find(id);
        if (ctl == 1) {
            if (d == null) {
                song(id);
                queue.add(new Download(id));
            } else {
                d.paused = false;
            }
        } else if (d == null) {
            throw new Refusal(NOT_FOUND, "not downloading: " + id);
        } else if (ctl == 2) {
            queue.remove(d);
        } else {
            d.paused = true;
        }
        notifyAll();
    }

    private Download find(String id) {
        for (Download d : queue) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The first download not paused. */
    private Download head() {
        for (Download d : queue) {
            if (!d.paused) {
                return d;
            }
        }
        return null;
    }

    private void work() {
        while (!stopped) {
            Download d;
            JsonObject song;
            synchronized (this) {
                d = head();
                if (d == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                song = songs.get(d.id);
            }
            try {
                download(d, song);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void download(Download d, JsonObject song) throws InterruptedException {
        if (song == null || song.has("off_shelf")) {
            synchronized (this) {
                queue.remove(d);
            }
            reportDownload(song == null ? null : song, -1, song == null ? NOT_FOUND : OFF_SHELF, "song off shelf");
            return;
        }
        for (int progress = 25; progress < 100; progress += 25) {
            reportDownload(song, progress, 0, "");
            synchronized (this) {
                wait(STEP_MS);
                if (head() != d) {
                    return;             // paused, stopped or passed by a song wanted now: it starts again later
                }
            }
        }
        try {
            writeSongFiles(song);
        } catch (IOException e) {
            synchronized (this) {
                queue.remove(d);
            }
            reportDownload(song, -1, IO_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        synchronized (this) {
            queue.remove(d);
        }
        reportDownload(song, 100, 0, "");
        report("/song/local/changed", new JsonObject());
    }

    private void reportDownload(JsonObject song, int progress, int errcode, String detail) {
        JsonObject r = new JsonObject();
        synchronized (this) {
            describeDownload(r, song, progress, errcode, detail);
        }
        report("/song/download/update", r);
    }

    private void describeDownload(JsonObject r, JsonObject song, int progress, int errcode, String detail) {
        String id = song == null ? "" : id(song);
        r.addProperty("media_id", id);
        r.addProperty("progress", progress);
        r.addProperty("download_status", progress < 0 ? FAILED : progress < 100 ? DOWNLOADING : 0);
        r.addProperty("download_speed", progress > 0 && progress < 100 ? "40 KB/s" : "");
        r.addProperty("download_url", storeUrl(id));
        r.addProperty("errcode", errcode);
        r.addProperty("errdetail", detail);
        r.addProperty("file_name", Catalogue.mediaName(id));
        if (song != null && song.has("melody")) {
            r.addProperty("full_size", String.format(Locale.ROOT, "%.1f KB",
                    Catalogue.songFile(song, Catalogue.mediaName(id)).length / 1024f));
        }
        if (progress == 100 && song != null) {
            File media = mediaFile(song);
            r.addProperty("file_path", media.getAbsolutePath());
            r.addProperty("lyric_path", new File(media.getParentFile(), id + ".lrc").getAbsolutePath());
            r.addProperty("liu_shui_ying_path", "");
        }
    }

    /** Posts a report to the app's HttpServer; it is lost when the app doesn't listen. */
    private static void report(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(REPORT_URL + path).openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // nobody listens for reports
        }
    }

    private static JsonObject progress(int success, int code, Object... args) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("code", code);
        JsonArray list = new JsonArray();
        for (Object a : args) {
            list.add(String.valueOf(a));
        }
        r.add("args", list);
        return r;
    }

    // ---- the song database, the disks and USB disks ----

    private void dbAndDiskRoutes() {
        route("db/sync-info", call -> {
            JsonObject o = new JsonObject();
            synchronized (this) {
                o.addProperty("dbSyncCount", state.get("synced").getAsBoolean() ? 0 : catalogue.list("not_synced").size());
            }
            return o;
        });
        route("db/sync", call -> {
            if (call.body != null && call.body.has("cancel") && call.body.get("cancel").getAsInt() == 1) {
                // A cancel stops nothing here (a sync ends at once); it is answered as cancelled.
                later(() -> report("/db/sync/update", progress(-1, DB_SYNC_CANCELLED)));
                return null;
            }
            synchronized (this) {
                if (state.get("synced").getAsBoolean()) {
                    throw new Refusal(DB_IS_LATEST, "the song library is up to date");
                }
            }
            later(() -> {
                report("/db/sync/update", progress(0, 20021101));
                synchronized (this) {
                    addToLibrary(catalogue.list("not_synced"));
                    state.addProperty("synced", true);
                    state.addProperty("last_sync_date", System.currentTimeMillis());
                    save();
                }
                report("/db/sync/update", progress(1, 20021100));
            });
            return null;
        });
        route("db/version", call -> {
            JsonObject o = new JsonObject();
            synchronized (this) {
                o.add("last_sync_date", state.get("last_sync_date"));
            }
            return o;
        });
        route("db/version/check", call -> null);
        route("db/upgrade", call -> {
            later(() -> {
                report("/db/upgrade/update", progress(0, 20021111));
                report("/db/upgrade/update", progress(1, 20021110));
            });
            return null;
        });
        route("disk/paths", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("main_disk_path", mainDisk.getAbsolutePath());
            return o;
        });
        route("disk/search", call -> {
            later(this::searchDisks);
            return null;
        });
        route("song/file/remove", call -> {
            synchronized (this) {
                JsonObject song = song(call.text("media_id"));
                File media = mediaFile(song);
                if (!media.isFile()) {
                    throw new Refusal(FILE_NOT_FOUND, "not on the box: " + id(song));
                }
                String base = media.getName().replaceFirst("\\.[^.]*$", "");
                for (String ext : new String[]{"", ".lrc", ".mid"}) {
                    new File(media.getParentFile(), ext.isEmpty() ? media.getName() : base + ext).delete();
                }
                state.getAsJsonObject("paths").remove(id(song));
                if (song.has("from_local")) {
                    songs.remove(id(song));
                    state.getAsJsonArray("added_songs").remove(song);
                }
                save();
            }
            report("/song/local/changed", new JsonObject());
            return null;
        });
        route("config/udisk-disable", call -> {
            JsonObject o = new JsonObject();
            synchronized (this) {
                o.add("udisk_disable", state.get("udisk_disable"));
            }
            return o;
        });
        route("config/udisk-disable/update", call -> {
            synchronized (this) {
                state.addProperty("udisk_disable", call.number("udisk_disable"));
                save();
            }
            later(() -> report("/udisk/disable/progress", progress(1, 20021523)));
            return null;
        });
        route("udisk/add-song", call -> {
            synchronized (this) {
                if (state.get("udisk_disable").getAsInt() == 1) {
                    throw new Refusal(DISK_DISABLED, "USB disks are disabled");
                }
            }
            JsonArray paths = call.array("abspaths");
            later(() -> addFromUdisk(paths));
            return null;
        });
    }

    /** Runs a job after the answer, on a thread of its own, as the real server's tasks run. */
    private void later(Runnable job) {
        Thread t = new Thread(job, "mls-task");
        t.setDaemon(true);
        t.start();
    }

    /** Looks on every disk, and its songs folder, for the media of library songs not on the box. */
    private void searchDisks() {
        report("/disk/search/update", progress(0, 20021501));
        int found = 0;
        synchronized (this) {
            for (JsonObject song : songs.values()) {
                if (onBox(song)) {
                    continue;
                }
                for (File disk : disks) {
                    for (File dir : new File[]{disk, new File(disk, "songs")}) {
                        File media = new File(dir, Catalogue.mediaName(id(song)));
                        if (media.isFile() && !onBox(song)) {
                            state.getAsJsonObject("paths").addProperty(id(song), media.getAbsolutePath());
                            found++;
                        }
                    }
                }
            }
            save();
        }
        report("/disk/search/update", progress(1, 20021500, found));
        report("/song/local/changed", new JsonObject());
    }

    /**
     * Copies song files from USB disks (the files given, or the ones in the disks' folders given)
     * into the songs folder: one named after a library song puts that song on the box, any other
     * becomes a song of its own. An .mkv is remuxed when the box can.
     */
    private void addFromUdisk(JsonArray paths) {
        report("/udisk/song/add/update", progress(0, 20021513));
        int added = 0;
        List<File> sources = new ArrayList<>();
        for (JsonElement p : paths) {
            collectSongs(new File(p.getAsString()), sources);
        }
        for (File source : sources) {
            songsDir.mkdirs();
            String base = source.getName().replaceFirst("\\.[^.]*$", "");
            boolean mkv = source.getName().toLowerCase(Locale.ROOT).endsWith(".mkv");
            File target;
            synchronized (this) {
                target = new File(songsDir, songs.containsKey(base) ? Catalogue.mediaName(base)
                        : mkv ? base + ".mp4" : source.getName());
            }
            try {
                if (!mkv || !invoker.isSupportUdiskFormatConvert()
                        || !invoker.formatConvert(".mkv", source.getAbsolutePath(), target.getAbsolutePath())) {
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                continue;
            }
            synchronized (this) {
                if (!songs.containsKey(base)) {
                    JsonObject song = new JsonObject();
                    song.addProperty("id", "u" + nextId());
                    song.addProperty("name", base);
                    song.addProperty("py", "");
                    song.addProperty("from_local", 1);
                    song.addProperty("path", target.getAbsolutePath());
                    state.getAsJsonArray("added_songs").add(song);
                    songs.put(id(song), song);
                }
                save();
            }
            added++;
        }
        report("/udisk/song/add/update", added > 0 ? progress(1, 20021515, added) : progress(1, 20021522));
        report("/song/local/changed", new JsonObject());
    }

    /** A file as it is, or the song files in a folder (a disk's path) and in its folders. */
    private static void collectSongs(File file, List<File> into) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                into.add(file);
            }
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory() || child.getName().toLowerCase(Locale.ROOT)
                    .matches(".*\\.(mp4|mkv|mpg|mpeg|vob|avi|ts|mp3|wav)")) {
                collectSongs(child, into);
            }
        }
    }

    // ---- files ----

    /** A song's media bytes at offset, from its file on the box or else the catalogue's copy; -1 past the end. */
    public int read(String songId, long offset, byte[] buffer) throws IOException {
        JsonObject song;
        File media;
        synchronized (this) {
            song = songs.get(songId);
            if (song == null) {
                throw new FileNotFoundException("no such song: " + songId);
            }
            media = mediaFile(song);
        }
        if (media.isFile()) {
            try (RandomAccessFile file = new RandomAccessFile(media, "r")) {
                if (offset >= file.length()) {
                    return -1;
                }
                file.seek(offset);
                return file.read(buffer, 0, (int) Math.min(buffer.length, file.length() - offset));
            }
        }
        if (song.has("off_shelf") || !song.has("melody")) {
            throw new FileNotFoundException("song off shelf: " + songId);
        }
        byte[] data = Catalogue.songFile(song, Catalogue.mediaName(songId));
        if (offset >= data.length) {
            return -1;
        }
        int n = (int) Math.min(buffer.length, data.length - offset);
        System.arraycopy(data, (int) offset, buffer, 0, n);
        return n;
    }

    /** The catalogue's copy of a song file, or null when there is none (unknown or off shelf). */
    synchronized byte[] storeFile(String songId, String name) {
        JsonObject song = songs.get(songId);
        return song == null || song.has("off_shelf") || !song.has("melody") ? null : Catalogue.songFile(song, name);
    }

    @Override
    protected Response serveOther(IHTTPSession session, String path) throws IOException {
        if (path.startsWith("api/v1/files/")) {
            File file = new File(path.substring("api/v1/files".length())).getCanonicalFile();
            boolean allowed = file.getPath().startsWith(root.getCanonicalPath() + File.separator);
            for (File disk : disks) {
                allowed |= file.getPath().startsWith(disk.getCanonicalPath() + File.separator);
            }
            return allowed && file.isFile() ? file(session, mime(file.getName()), file) : null;
        }
        String[] parts = path.split("/");
        if (parts.length == 6 && path.startsWith("api/v1/rating/get/")) {
            // A song's rating melody: its MIDI file, the box's copy or else the catalogue's.
            File mid = new File(songsDir, parts[4] + ".mid");
            byte[] data = mid.isFile() ? Files.readAllBytes(mid.toPath()) : storeFile(parts[4], parts[4] + ".mid");
            return data == null ? null : bytes(session, mime(mid.getName()), data);
        }
        if (parts.length == 3 && parts[0].equals("store") && parts[1].equals("skins")) {
            for (JsonElement e : catalogue.list("skins")) {
                if ((id(e.getAsJsonObject()) + ".skin").equals(parts[2])) {
                    return bytes(session, "application/octet-stream", Catalogue.skinFile(e.getAsJsonObject()));
                }
            }
        } else if (parts.length == 3 && parts[0].equals("store")) {
            byte[] data = storeFile(parts[1], parts[2]);
            return data == null ? null : bytes(session, mime(parts[2]), data);
        }
        return null;
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".wav") ? "audio/wav" : n.endsWith(".lrc") ? "text/plain; charset=utf-8"
                : n.endsWith(".mid") ? "audio/midi" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
