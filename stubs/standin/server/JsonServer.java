/*
 * Not a library: the shared core of the stand-in servers in stubs/ (the cloud service, the local
 * media server and the local service), which stand in for servers that can't be had. It listens on
 * 127.0.0.1 only and answers each known path with JSON in the servers' form: errcode (0 for
 * success), errmsg, errdetail and errmsg_args, then the answer's own fields.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public abstract class JsonServer extends NanoHTTPD {
    public static final String HOST = "127.0.0.1";
    protected static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";

    /** Answers one request: the answer's fields, or a whole Response. */
    protected interface Route {
        Object answer(Call call) throws IOException;
    }

    /** One request: its session and its JSON body ({} when it has none). */
    protected static final class Call {
        public final IHTTPSession session;
        public final JsonObject body;

        Call(IHTTPSession session, JsonObject body) {
            this.session = session;
            this.body = body;
        }

        public String text(String name) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                String q = session.getParms().get(name);
                return q == null ? "" : q;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int number(String name) {
            try {
                return (int) Double.parseDouble(text(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public JsonArray array(String name) {
            JsonElement e = body.get(name);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    /** A request that is refused: the answer carries code and message, with an HTTP status. */
    public static final class Refusal extends RuntimeException {
        final int code;
        final Response.Status status;

        public Refusal(int code, String message) {
            this(Response.Status.OK, code, message);
        }

        public Refusal(Response.Status status, int code, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final int badJsonCode;

    protected JsonServer(int port, int badJsonCode) {
        super(HOST, port);
        this.badJsonCode = badJsonCode;
    }

    /** Serves path (without its leading slash) with route. */
    protected final void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts listening on its own daemon threads. */
    public JsonServer begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return this;
    }

    /** The address the server answers at, with a trailing slash. */
    public String url() {
        return "http://" + HOST + ":" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/+", "");
        Route route = routes.get(path);
        try {
            if (route == null) {
                // A body left unread would be taken for the next request on the kept connection.
                skipBody(session);
                Response other = serveOther(session, path);
                if (other != null) {
                    return other;
                }
                throw new Refusal(Response.Status.NOT_FOUND, 404, "no such path: /" + path);
            }
            Object answer = route.answer(new Call(session, readBody(session)));
            if (answer instanceof Response) {
                return (Response) answer;
            }
            JsonObject fields = answer == null ? new JsonObject() : (JsonObject) answer;
            return json(Response.Status.OK, envelope(0, ""), fields);
        } catch (Refusal r) {
            return json(r.status, envelope(r.code, r.getMessage()), null);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return json(Response.Status.OK, envelope(badJsonCode, "invalid json: " + e.getMessage()), null);
        } catch (IOException e) {
            return json(Response.Status.INTERNAL_ERROR, envelope(500, String.valueOf(e.getMessage())), null);
        }
    }

    /** Paths the routes don't name (files, pages); null when there is nothing there. */
    protected Response serveOther(IHTTPSession session, String path) throws IOException {
        return null;
    }

    private static void skipBody(IHTTPSession session) throws IOException {
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
            try {
                session.parseBody(new HashMap<>());
            } catch (ResponseException e) {
                throw new IOException(e);
            }
        }
    }

    private static JsonObject readBody(IHTTPSession session) throws IOException {
        if (session.getMethod() != Method.POST && session.getMethod() != Method.PUT) {
            return new JsonObject();
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (ResponseException e) {
            throw new IOException(e);
        }
        String text = files.get("postData");
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        o.addProperty("errdetail", code == 0 ? "" : message);
        o.add("errmsg_args", new JsonArray());
        return o;
    }

    /** A successful answer with fields, for a route that adds headers to it. */
    protected static Response ok(JsonObject fields) {
        return json(Response.Status.OK, envelope(0, ""), fields);
    }

    private static Response json(Response.Status status, JsonObject envelope, JsonObject fields) {
        if (fields != null) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                envelope.add(e.getKey(), e.getValue());
            }
        }
        return newFixedLengthResponse(status, JSON, envelope.toString());
    }

    /** Bytes as a response, honouring a "Range: bytes=from-[to]" request. */
    protected static Response bytes(IHTTPSession session, String mime, byte[] data) {
        return stream(session, mime, new ByteArrayInputStream(data), data.length);
    }

    /** A file as a response, honouring a byte range. */
    protected static Response file(IHTTPSession session, String mime, File file) throws IOException {
        return stream(session, mime, new FileInputStream(file), file.length());
    }

    private static Response stream(IHTTPSession session, String mime, InputStream in, long length) {
        if (session.getMethod() == Method.HEAD) {
            // Headers alone: NanoHTTPD would write the body after them, and a client that keeps the
            // connection would read it as the next answer.
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing was read
            }
            // The length is the body's, while the stream to send is empty.
            Response head = newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(new byte[0]), length);
            head.addHeader("Accept-Ranges", "bytes");
            return head;
        }
        String range = session.getHeaders().get("range");
        long from = 0, to = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                from = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                    to = Math.min(to, Long.parseLong(parts[1].trim()));
                }
            } catch (NumberFormatException ignored) {
                range = null;
            }
        }
        Response response;
        try {
            if (session.getMethod() == Method.HEAD) {
                // The headers alone: NanoHTTPD would send the body too, which a client keeping the
                // connection alive reads as the next answer.
                in.close();
                in = new ByteArrayInputStream(new byte[0]);
            }
            if (range != null && from > 0) {
                if (from >= length) {
                    in.close();
                    return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                }
                in.skip(from);
                response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, to - from + 1);
                response.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + length);
            } else {
                response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    /** Reads a JSON data file shipped beside a stand-in class. */
    public static JsonObject readData(Class<?> owner, String name) {
        try (InputStream in = owner.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("data file missing: " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data file unreadable: " + name, e);
        }
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of a list: page_index counts from 1; a page_count of 0 or less takes all. */
    protected static JsonArray page(JsonArray all, int pageIndex, int pageCount) {
        if (pageCount <= 0) {
            return all;
        }
        JsonArray page = new JsonArray();
        int from = (Math.max(pageIndex, 1) - 1) * pageCount;
        for (int i = from; i < Math.min(all.size(), from + pageCount); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
