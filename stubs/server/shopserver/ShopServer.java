/*
 * Shop server stand-in: a small working replacement for the maker's shop server, which can't be
 * had here. It serves the paths of com.tortetec.online.SystemConst under both bases (/yuerduo-front
 * and /yuerduo-seller/sellerApi) and the host root, from which the app loads images and uploads.
 * Start: java shopserver.ShopServer [port] (see README.md).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
    public static final String FRONT = "/yuerduo-front";
    public static final String SELLER = "/yuerduo-seller/sellerApi";

    public final Db db = new Db();
    public final Path uploads;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    /** Writes whole numbers (which the seed data parses as Double) without ".0", as the app's int and String fields need. */
    private final Gson gson = new GsonBuilder().serializeNulls()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, t, c) -> new JsonPrimitive(d == Math.rint(d) && !d.isInfinite() ? (Number) d.longValue() : d))
            .create();

    public ShopServer(int port) throws IOException {
        uploads = Files.createTempDirectory("shopserver-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AccountRoutes.register(this);
        CatalogRoutes.register(this);
        OrderRoutes.register(this);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server stand-in on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's server setting: http://127.0.0.1:port */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler under a full path, such as FRONT + "/memberapi/login". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** The envelope the app reads: {"result":1,"msg":"…","list":[…]}. */
    public static Map<String, Object> ok(Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 1);
        m.put("msg", "成功");
        m.put("list", list);
        return m;
    }

    /** ok(list) with one more top-level field the screen reads (isfav, data, message...). */
    public static Map<String, Object> ok(Object list, String key, Object value) {
        Map<String, Object> m = ok(list);
        m.put(key, value);
        return m;
    }

    /** One page (from 1) of a list; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(pageNo - 1, 0) * pageSize;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Publishes a server version (GET_VERSION_SERVER answers "1" to any older app) with its APK under /download/. */
    public void setServerVersion(String versionName) {
        Map<String, Object> v = db.table("versions").get(0);
        v.put("versionName", versionName);
        v.put("apk", "/download/shop-" + versionName + ".apk");
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("msg", msg);
        m.put("list", new ArrayList<>());
        return m;
    }

    /** Saves an upload and answers the path it is served back under (starting with "/"). */
    public String save(String name, byte[] data) throws IOException {
        String file = db.nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(file), data);
        return "/upload/" + file;
    }

    /** Seeded images (/img/...) are all served as this 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (path.startsWith("/upload/")) {
                Path f = uploads.resolve(path.substring("/upload/".length()).replace("/", ""));
                send(ex, Files.exists(f) ? 200 : 404, Files.exists(f) ? Files.readAllBytes(f) : new byte[0], "application/octet-stream");
                return;
            }
            if (path.startsWith("/img/") || path.startsWith("/download/")) {
                send(ex, 200, path.startsWith("/img/") ? PNG : ("PK\3\4" + path).getBytes(StandardCharsets.ISO_8859_1),
                        path.startsWith("/img/") ? "image/png" : "application/vnd.android.package-archive");
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, ("no such path " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = new Req(path);
            req.host = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseQuery(ex.getRequestURI().getRawQuery(), req);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (body.length > 0) {
                Req form = new Req(path);
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
                form.params.forEach(req.params::putIfAbsent);
            }
            Object answer;
            String text;
            // one request at a time on the state, written out before the next one changes it
            synchronized (db) {
                answer = h.handle(req);
                text = answer instanceof String ? (String) answer : gson.toJson(answer);
            }
            send(ex, 200, text.getBytes(StandardCharsets.UTF_8), answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** Query string parameters win over the body's (parseQuery runs first; the body only fills gaps). */
    private static void parseQuery(String q, Req req) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            req.params.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] body, String boundary, Req req) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(save(filename, bytes));
            } else if (name != null) {
                req.params.putIfAbsent(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
