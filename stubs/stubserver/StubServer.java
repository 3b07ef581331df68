// Stands for the app's own backend servers (the op= phone API, the hzmetro2-web paths and the
// other hosts the code names): one small HTTP server on 127.0.0.1 that keeps its state in memory.
// The app, with the system property hzmetro.server set to this server's base URL, sends
// scheme://HOST[:PORT]/path?query as BASE/HOST[:PORT]/path?query; routing is on (authority, path)
// and, for the phone API, on the "op" field. Each area registers its handlers in start().
package stubserver;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    /** One handler per op or path; returns a Reply or any object that is sent as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer the envelope {status, msg} (e.g. -20 for a bad token). */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** An uploaded multipart file. */
    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final StubState state = new StubState();
    private final Map<String, Handler> ops = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    private final LinkedList<String> logLines = new LinkedList<>();
    private MetroData metro;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server (0 = a free port) or returns the running one's base URL. */
    public static synchronized String start(int port) {
        if (running != null) {
            return running.base;
        }
        try {
            StubServer s = new StubServer(port);
            s.path("_admin", "/code", req -> s.state.lastCode(req.param("phone")));
            s.path("_admin", "/log", req -> Reply.text(String.join("\n", s.logSnapshot())));
            AccountApi.register(s);
            MetroApi.register(s);
            WebApi.register(s);
            UserApi.register(s);
            HomeApi.register(s);
            TicketApi.register(s);
            InvoiceApi.register(s);
            RideCodeApi.register(s);
            UnionPayApi.register(s);
            WeixinApi.register(s);
            s.http.start();
            running = s;
            s.log("listening on " + s.base);
            return s.base;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    // ---- registration, shared parts ----

    public void op(String op, Handler h) {
        ops.put(op, h);
    }

    /** authority is the host as the app names it ("transit.example", "invoice.example:8088"), or "*". */
    public void path(String authority, String path, Handler h) {
        paths.put(authority + path, h);
    }

    public String base() {
        return base;
    }

    public StubState state() {
        return state;
    }

    public synchronized MetroData metro() {
        if (metro == null) {
            metro = MetroData.load();
        }
        return metro;
    }

    public void log(String line) {
        System.out.println("[stubserver] " + line);
        synchronized (logLines) {
            logLines.add(line);
            if (logLines.size() > 300) {
                logLines.removeFirst();
            }
        }
    }

    private List<String> logSnapshot() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** A JSON object from key, value pairs; null values are left out when sent. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The envelope of BaseResponse / HttpResponse: status 0 with data. */
    public static Map<String, Object> ok(Object data) {
        return obj("status", 0, "msg", "成功", "data", data);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String label = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        try {
            Req req = new Req(this, ex);
            label = req.method + " " + req.authority + req.path + (req.param("op") != null ? " op=" + req.param("op") : "");
            Handler h = paths.get(req.authority + req.path);
            if (h == null) {
                h = paths.get("*" + req.path);
            }
            if (h == null && req.param("op") != null) {
                h = ops.get(req.param("op"));
            }
            if (h == null) {
                reply = Reply.json(obj("status", -404, "msg", "no handler for " + label)).code(404);
            } else {
                Object out = h.handle(req);
                reply = out instanceof Reply ? (Reply) out : Reply.json(out);
            }
        } catch (Fail f) {
            reply = Reply.json(obj("status", f.status, "msg", f.getMessage()));
        } catch (Exception e) {
            reply = Reply.json(obj("status", -500, "msg", String.valueOf(e))).code(500);
            e.printStackTrace();
        }
        log(label + " -> " + reply.code + " " + reply.summary());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    public static class Reply {
        int code = 200;
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String s) {
            return new Reply("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String s) {
            return new Reply("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] data) {
            return new Reply(type, data);
        }

        public Reply code(int code) {
            this.code = code;
            return this;
        }

        String summary() {
            if (!type.startsWith("application/json") || body.length == 0) {
                return type + " " + body.length + " bytes";
            }
            String s = new String(body, StandardCharsets.UTF_8);
            return s.length() > 160 ? s.substring(0, 160) + "..." : s;
        }
    }

    /** One request: the original authority, path, and every query, form, multipart or JSON field. */
    public static class Req {
        public final StubServer server;
        public final String method;
        public final String authority;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Part> files = new ArrayList<>();
        public final byte[] body;
        private JsonElement json;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            authority = decode(slash < 0 ? raw.substring(1) : raw.substring(1, slash));
            path = slash < 0 ? "/" : decode(raw.substring(slash));
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = header("content-type") == null ? "" : header("content-type");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(type);
            } else if (type.contains("json") && body.length > 0) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The field, or Fail(-1) naming it when it is missing or empty. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(-1, "缺少参数 " + name);
            }
            return v.trim();
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(-1, "参数 " + name + " 不是数字");
            }
        }

        public Part file(String name) {
            for (Part p : files) {
                if (p.name.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        /** The parsed JSON body (null when the body was not JSON). */
        public JsonElement json() {
            return json;
        }

        public JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                params.put(decodeForm(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decodeForm(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                Part p = new Part();
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                p.data = data;
                if (p.name != null) {
                    if (p.filename == null) {
                        params.put(p.name, new String(data, StandardCharsets.UTF_8));
                    } else {
                        files.add(p);
                    }
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String decodeForm(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
