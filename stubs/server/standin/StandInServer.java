/*
 * Stand-in for the app's backend and the vendor servers (Lenovo ID and pay gateway, the WangSu
 * account service): a small HTTP server on 127.0.0.1 at a free port, in plain Java. It keeps its
 * state in memory and answers each path with real work on it. Only tests and the launcher start it.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** One path's work: the request's query and form parameters in, the reply body out. */
    public interface Route {
        Object handle(Map<String, String> params);
    }

    static final Gson GSON = new Gson();

    static {
        // Replies go out at once (no Nagle delay), so the app's tight polling loops get quick answers.
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final AtomicInteger dropNext = new AtomicInteger();
    public final LenovoRoutes lenovo = new LenovoRoutes(this);
    public final AccountRoutes accounts = new AccountRoutes(this);
    public final AppRoutes app = new AppRoutes(this);
    public final UserCentreRoutes userCentre = new UserCentreRoutes(this);
    public final LearningRoutes learning = new LearningRoutes(this);

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /**
     * Starts a server and points the base-address settings of the account service and the app
     * backend at it, and the JVM's plain-http proxy setting.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        System.setProperty("wspay.api.base", server.url(""));
        System.setProperty("mj.api.base", server.url(""));
        // Plain-http requests to other hosts (the image host's addresses the app names) come here as
        // to a proxy and are answered by path; 127.* and localhost are reached directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** The same path as a production address, on this server. */
    public String at(String productionUrl) {
        URI uri = URI.create(productionUrl);
        return url(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    }

    /** A path ending in "/" is a folder: it answers every path directly in it, given as the parameter "_path". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** How many requests reached the path. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The next n requests are cut off without a reply, as a dropped network would. */
    public void dropNext(int n) {
        dropNext.set(n);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        if (dropNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            exchange.close();
            return;
        }
        Route route = routes.get(path);
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        if (route == null && !folder.equals("/")) {
            route = routes.get(folder);
        }
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (route == null) {
            status = 404;
            body = ("no such path: " + path).getBytes("UTF-8");
        } else {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(read(exchange.getRequestBody()), params);
            params.put("_path", path);
            Object reply = route.handle(params);
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                // Only PNG is recognised here, so the GIF and WAV replies of LearningRoutes go out
                // as application/octet-stream, where a real host labels them image/gif and
                // audio/wav.
                type = body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G' ? "image/png"
                        : "application/octet-stream";
            } else {
                body = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes("UTF-8");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString("UTF-8");
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String newCode() {
        return String.format("%06d", new java.util.Random().nextInt(1000000));
    }
}
