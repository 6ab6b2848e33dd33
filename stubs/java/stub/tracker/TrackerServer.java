// Stand-in for the install/event tracker server of the Mimeza tracker SDK: install.php, event.php, the settings call and the ping.
package stub.tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at a port chosen when it starts. Point the SDK at it with
 * TrackerConfig.baseUrl = server.baseUrl() and TrackerConfig.pingUrl = server.url(). Every request is
 * recorded (received(path)). install.php registers an install and answers its publisher, install date and
 * transaction id; event.php records an event and answers its transaction id and the visitor id of the
 * device; event.php with af_setting=1 answers the settings map. Anything else (the ping) answers {}.
 */
public final class TrackerServer {

    /** One request as received: method, path, decoded query parameters and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** The SDK settings answered at af_setting=1 (af_DebugMode, af_InAppTracking, af_OfflineTracker, ...). */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    private final List<Request> received = new CopyOnWriteArrayList<Request>();
    private final Map<String, String> visitors = new ConcurrentHashMap<String, String>();
    private int transactions;
    private HttpServer server;

    public TrackerServer() {
        settings.put("af_InAppTracking", "1");
        settings.put("af_OfflineTracker", "1");
        settings.put("af_SessionTimeOut", "1800");
        settings.put("af_pnt", "3600");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's root, e.g. http://127.0.0.1:40123 (what AppDownloadTracker pings). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The form that TrackerConfig.baseUrl takes: the install URL up to the campaign id. */
    public String baseUrl() {
        return url() + "/install.php?af_cid=";
    }

    /** The requests to one path, e.g. "/event.php". */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (path.equals("/install.php")) {
            String publisher = query.containsKey("af_publisher") ? publisher(query.get("af_publisher")) : "organic";
            reply = json("af_publisher", publisher,
                    "af_installDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "af_tid", nextTransaction());
        } else if (path.equals("/event.php") && "1".equals(query.get("af_setting"))) {
            List<String> pairs = new ArrayList<String>();
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                pairs.add(entry.getKey());
                pairs.add(entry.getValue());
            }
            reply = json(pairs.toArray(new String[0]));
        } else if (path.equals("/event.php")) {
            reply = json("af_tid", nextTransaction(), "af_guid", visitor(query.get("af_udid")));
        } else {
            reply = "{}";
        }
        received.add(new Request(exchange.getRequestMethod(), path, query, read(exchange.getRequestBody())));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String nextTransaction() {
        return String.valueOf(++transactions);
    }

    /** A referrer names its publisher in Base64, as the SDK's referrer splitter reads it. */
    private static String publisher(String encoded) {
        try {
            return new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }

    /** Each device (af_udid) keeps one visitor id. */
    private String visitor(String udid) {
        String key = udid == null ? "" : udid;
        String guid = visitors.get(key);
        if (guid == null) {
            guid = "v" + (visitors.size() + 1);
            visitors.put(key, guid);
        }
        return guid;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** A JSON object of string values from name/value pairs. */
    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return out.append('}').toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
