// Stand-in for the app's backend (index.php?service=...): an HTTP server on 127.0.0.1, state in memory seeded from seed.json.
package stub.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * One URL serves every method: the JSON body (or the multipart text part) "service" names it.
 * GET serves the images it names, uploaded files, the RSS feed at "rss", its articles, and the
 * pages index.php?service=jogolink (a challenge) and index.php?service=connectapp (connect an app).
 * Replies carry only the keys of the app's Resp classes; a multipart reply starts with three
 * characters that the app drops.
 */
public final class BackendServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<String> USER_KEYS = Arrays.asList("userId", "name", "email", "facebookId", "image", "age",
            "gender", "contact", "paytm_account", "height", "weight", "location", "birthday", "uid", "validicId",
            "validicToken", "status", "createdTime", "fname", "lname", "deviceType", "deviceOs", "deviceId",
            "deviceUdid", "appVersion", "healthkitHistory", "isNewUser", "isSignup", "connectedApp", "appUrl");
    private static final List<String> PROFILE_KEYS = Arrays.asList("email", "name", "birthday", "location", "contact",
            "paytm_account", "gender", "height", "weight");
    private static final List<String> COUPON_KEYS = Arrays.asList("title", "description", "imageUrl", "ssp", "expiry",
            "couponId", "cdDiscountValue", "landingPage", "cdCouponCode");
    /** The services that act for a user (user_id); an unknown user gets error "true". */
    private static final Set<String> USER_SERVICES = new HashSet<>(Arrays.asList(("updateuser saveuserpaytmaccount uploadimage "
            + "fdl_new savesettings getappstatus catlist couponlist favorite unfavorite showfavorites redeem sharessp "
            + "productcategorylist listcategory productlistnew favoriteproduct favouritecount saveproduct userssp addssp "
            + "addpedometerdataNew addgooglefitdata getpedometersteps getgooglefitlastsynctime updateappversion "
            + "globalsearchsuggestion globalsearch searchhashtag searchinfo productdetails rateproduct getuserrating "
            + "listactivitytypes saveChallenge listChallenge showsettings showfavoriteproducts redeemlist notifications").split(" ")));
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.US);

    private static HttpServer server;
    private static BackendServer backend;

    private final String base;
    private final Map<String, Object> texts;
    private final Map<String, String> images;
    private final List<Map<String, Object>> users, couponCats, coupons, categories, products, banners, activities,
            apps, challenges, rss;
    private final List<Map<String, Object>> notifications = new ArrayList<>(), redeemed = new ArrayList<>();
    private final Set<String> favCoupons = new HashSet<>(), favProducts = new HashSet<>();
    private final Map<String, Integer> ratings = new HashMap<>();
    /** userId -> day -> source -> steps of that day. */
    private final Map<String, Map<LocalDate, Map<String, Long>>> steps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL, ending with "/". */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                backend = new BackendServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", backend::handle);
            server.start();
        }
        return backend.base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            backend = null;
        }
    }

    @SuppressWarnings("unchecked")
    private BackendServer(String base) throws IOException {
        this.base = base;
        Map<String, Object> seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.readValue(in, Map.class);
        }
        texts = (Map<String, Object>) seed.get("texts");
        images = (Map<String, String>) seed.get("images");
        users = list(seed, "users");
        couponCats = list(seed, "couponCategories");
        coupons = list(seed, "coupons");
        categories = list(seed, "categories");
        products = list(seed, "products");
        banners = list(seed, "banners");
        activities = list(seed, "activities");
        apps = list(seed, "apps");
        challenges = list(seed, "challenges");
        rss = list(seed, "rss");
        LocalDate today = LocalDate.now();
        for (Map<String, Object> u : users) {
            List<Number> days = (List<Number>) u.remove("steps");
            for (int i = 0; i < days.size(); i++) {
                day(s(u, "userId"), today.minusDays(i)).put("pedometer", days.get(i).longValue());
            }
            u.put("image", img(s(u, "image")));
            u.put("createdTime", now());
            fillUser(u);
        }
        for (Map<String, Object> p : products) {
            p.put("image", "images/" + s(p, "image") + ".png");
            p.put("createdOn", today.minusDays(((Number) p.remove("daysAgo")).longValue()).toString());
            p.put("detailStatus", "1");
        }
        for (Map<String, Object> c : challenges) {
            c.put("image", "images/" + s(c, "image") + ".png");
            c.put("startDate", today.minusDays(((Number) c.remove("startDaysAgo")).longValue()).toString());
            c.put("endDate", today.plusDays(((Number) c.remove("endInDays")).longValue()).toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    // ---- HTTP ----

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, Object> query = form(ex.getRequestURI().getRawQuery());
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, query);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/");
            Map<String, Object> req = multipart ? multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"))
                    : body.length > 0 ? JSON.readValue(body, Map.class) : query;
            Object reply = path.equals("index.php") ? dispatch(s(req, "service"), req) : null;
            if (reply == null) {
                send(ex, 404, "text/plain", "No such service".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8",
                        ((multipart ? "\n\n\n" : "") + JSON.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void get(HttpExchange ex, String path, Map<String, Object> q) throws IOException {
        if (path.equals("rss")) {
            send(ex, 200, "application/rss+xml; charset=UTF-8", rssFeed().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("rss/") || path.equals("index.php")) {
            String html = path.equals("index.php") ? page(q) : article(path.substring(4));
            send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                    (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] bytes = files.get(path);
            String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.\\w+$", "")
                    .replaceAll("_x*[lmh]dpi$", "");
            if (bytes == null && path.startsWith("images/") && images.containsKey(name)) {
                bytes = png(images.get(name));
            }
            send(ex, bytes == null ? 404 : 200, bytes == null ? "text/plain" : "image/png",
                    bytes == null ? "Not found".getBytes(StandardCharsets.UTF_8) : bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> form(String raw) {
        Map<String, Object> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** Text parts become Strings, file parts byte arrays. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> parts = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name, head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- services ----

    private Object dispatch(String service, Map<String, Object> q) {
        switch (service) {
            case "saveuser": return saveUser(q);
            case "login": return login(q);
            case "forgotpassword": {
                Map<String, Object> f = find(users, "email", s(q, "user_email").trim());
                if (f == null) {
                    return m("error", "true", "errors", List.of("No account uses this email"));
                }
                notify(f, "A link to reset your password was sent to " + s(f, "email"));
                return m("error", "false", "errors", List.of());
            }
            case "bannerlist":
                return ok(each(banners, b -> true, b -> m("bannerId", b.get("bannerId"), "bannerImage", img(s(b, "image")),
                        "bannerUrl", b.get("url"), "status", "1")));
            case "leaderboard": {
                List<Map<String, Object>> ranked = new ArrayList<>(users);
                ranked.sort(Comparator.comparingDouble(this::points).reversed());
                return ok(List.of(m("leaderboardInfo", texts.get("leaderboardInfo")), m("leaderboardResult",
                        each(ranked, r -> true, r -> m("name", r.get("name"), "ssp", one(points(r)), "profilePic", r.get("image"))))));
            }
            case "invitechallengetext": return m("error", "false", "message", texts.get("inviteText"));
            case "saveChallengeParticipant": return join(q);
            case "challengeLeaderboard": return challengeBoard(q);
        }
        Map<String, Object> u = find(users, "userId", s(q, "user_id"));
        if (u == null) {
            return USER_SERVICES.contains(service) ? m("error", "true") : null;
        }
        String uid = s(u, "userId");
        LocalDate today = LocalDate.now();
        switch (service) {
            case "updateuser":
            case "saveuserpaytmaccount": {
                Map<String, Object> other = find(users, "email", s(q, "email"));
                if (other != null && other != u) {
                    return m("error", "true", "errors", List.of("Another account uses this email"), "response", null);
                }
                for (String k : PROFILE_KEYS) {
                    if (q.get(k) != null) {
                        u.put(k, s(q, k));
                    }
                }
                if (service.equals("saveuserpaytmaccount")) {
                    u.put("paytm_account", s(q, "paytm_account_id"));
                }
                u.put("age", age(s(u, "birthday")));
                return m("error", "false", "errors", List.of(), "response", pick(u, PROFILE_KEYS));
            }
            case "uploadimage": {
                if (!(q.get("user_image") instanceof byte[])) {
                    return m("error", "true", "message", "No photo received", "errors", List.of("No photo received"), "response", null);
                }
                u.put("image", base + store("user-images/" + uid, (byte[]) q.get("user_image")));
                return m("error", "false", "message", "Photo updated", "errors", List.of(), "response", m("userImage", u.get("image")));
            }
            case "fdl_new":
                return ok(each(apps, a -> true, a -> {
                    String link = base + "index.php?service=connectapp&user_id=" + uid + "&app=" + s(a, "source") + "&action=";
                    return m("name", a.get("name"), "appStoreUrl", a.get("appStoreUrl"), "description", a.get("description"),
                            "downloadLink", a.get("downloadLink"), "isConnected", flag(connected(u).contains(s(a, "name"))),
                            "logoUrl", img(s(a, "logo")), "refreshUrl", link + "refresh", "source", a.get("source"),
                            "syncUrl", link + "sync", "unsyncUrl", link + "unsync",
                            "isCurrentConnected", flag(s(a, "source").equals(s(u, "connectedApp"))));
                }));
            case "savesettings": {
                if (!s(q, "app").isEmpty() && !connected(u).contains(s(q, "app"))) {
                    connected(u).add(s(q, "app"));
                }
                for (String[] k : new String[][]{{"app", "connectedApp"}, {"app_url", "appUrl"}, {"distance_unit", "distanceUnit"},
                        {"notification", "notification"}}) {
                    if (q.get(k[0]) != null) {
                        u.put(k[1], s(q, k[0]));
                    }
                }
                return ok(List.of(settings(u)));
            }
            case "getappstatus": return m("error", connected(u).contains(s(q, "app_name")) ? "false" : "true");
            case "showsettings": return m("response", settings(u));
            case "catlist":
                return ok(each(couponCats, c -> true, c -> m("name", c.get("name"), "imageUrl", "images/" + s(c, "image"), "cdCatId", c.get("cdCatId"))));
            case "couponlist": return ok(each(coupons, c -> s(c, "cdCatId").equals(s(q, "cat_id")), c -> coupon(c, uid, true)));
            case "showfavorites": return ok(each(coupons, c -> favCoupons.contains(uid + "/" + s(c, "couponId")), c -> coupon(c, uid, false)));
            case "favorite":
            case "unfavorite":
                return toggle(favCoupons, coupons, "couponId", uid, s(q, "coupon_id"), service.equals("favorite"));
            case "favoriteproduct":
                return toggle(favProducts, products, "productId", uid, s(q, "product_id"), s(q, "status").equals("1"));
            case "redeem": {
                Map<String, Object> c = find(coupons, "couponId", s(q, "coupon_id"));
                double cost = c == null ? 0 : Double.parseDouble(s(c, "ssp"));
                if (c == null || points(u) < cost) {
                    return m("error", "true", "message", c == null ? "No such coupon" : "You need " + s(c, "ssp") + " sweat points for this coupon");
                }
                u.put("spent", num(u, "spent") + cost);
                redeemed.add(m("userId", uid, "couponId", s(c, "couponId")));
                notify(u, "You redeemed " + s(c, "title") + " for " + s(c, "ssp") + " sweat points");
                return m("error", "false");
            }
            case "redeemlist":
                return m("response", each(redeemed, r -> s(r, "userId").equals(uid), r -> {
                    Map<String, Object> c = find(coupons, "couponId", s(r, "couponId"));
                    return m("image_url", img(s(c, "image")), "title", c.get("title"), "cd_discount_value", c.get("cdDiscountValue"),
                            "expiry", c.get("expiry"), "cd_coupon_code", c.get("cdCouponCode"));
                }));
            case "sharessp": {
                int days = Arrays.asList("Today", "Week", "Month", "Year").indexOf(s(q, "param"));
                long total = stepsSince(uid, days < 0 ? LocalDate.MIN : today.minusDays(new int[]{0, 6, 29, 364}[days]));
                return ok(m("caloriesNew", calories(total), "distanceNew", distance(u, total), "ssp", one(total / 100.0)));
            }
            case "productcategorylist":
                return ok(each(categories, c -> s(q, "all").equals("1") || s(c, "type").equals("Product"),
                        c -> m("id", c.get("id"), "name", c.get("name"))));
            case "listcategory":
                return ok(each(categories, c -> s(c, "type").equalsIgnoreCase(s(q, "type")), c -> m("id", c.get("id"),
                        "name", c.get("name"), "type", c.get("type"), "imageUrl", "images/services/" + s(c, "image") + ".jpg")));
            case "productlistnew":
                return ok(each(products, p -> s(p, "catId").equals(s(q, "category_id")), p -> m("productId", p.get("productId"),
                        "productname", p.get("productname"), "description", p.get("description"), "image", base + s(p, "image"),
                        "createdOn", p.get("createdOn"), "url", p.get("url"), "isFavourite", flag(favProducts.contains(uid + "/" + s(p, "productId"))),
                        "detailStatus", p.get("detailStatus"), "location", p.get("location"), "price", p.get("price"),
                        "urlTypeId", p.get("urlTypeId"), "urlTypeName", p.get("urlTypeName"))));
            case "showfavoriteproducts":
                return m("response", each(products, p -> favProducts.contains(uid + "/" + s(p, "productId")), p -> m("productId",
                        p.get("productId"), "productname", p.get("productname"), "image", base + s(p, "image"), "url", p.get("url"))));
            case "favouritecount":
                return ok(String.valueOf(favCoupons.stream().filter(f -> f.startsWith(uid + "/")).count()
                        + favProducts.stream().filter(f -> f.startsWith(uid + "/")).count()));
            case "saveproduct": {
                Map<String, Object> cat = find(categories, "id", s(q, "product_category"));
                List<String> errors = new ArrayList<>();
                if (s(q, "product_name").trim().isEmpty()) {
                    errors.add("Product name is required");
                }
                if (cat == null) {
                    errors.add("Select a category");
                }
                if (!errors.isEmpty()) {
                    return m("error", "true", "errors", errors);
                }
                String id = String.valueOf(200 + products.size());
                products.add(m("productId", id, "catId", cat.get("id"), "productname", s(q, "product_name").trim(),
                        "description", s(q, "product_description"), "image", q.get("product_image") instanceof byte[]
                                ? store("product-images/" + id, (byte[]) q.get("product_image")) : "images/" + s(cat, "image") + ".png",
                        "createdOn", today.toString(), "url", s(q, "product_url"), "location", s(q, "location"),
                        "price", s(q, "product_price"), "priceUnit", s(q, "product_price"), "deals", s(q, "product_discount"),
                        "urlTypeId", "1", "urlTypeName", "Visit", "address", "", "contact", s(q, "contact"), "fbPage", "",
                        "website", s(q, "product_url"), "operatingTime", "", "profession", "", "tags", "", "userId", uid,
                        "detailStatus", "1"));
                notify(u, "Thanks for recommending " + s(q, "product_name").trim());
                return m("error", "false", "errors", List.of());
            }
            case "userssp": {
                long todaySteps = stepsSince(uid, today);
                double points = points(u);
                long milestone = ((Number) texts.get("milestone")).longValue(), reached = (long) (points / milestone);
                boolean popup = reached > (long) num(u, "milestoneShown");
                u.put("milestoneShown", (double) Math.max(reached, (long) num(u, "milestoneShown")));
                return ok(m("caloriesNew", calories(todaySteps), "distanceNew", distance(u, todaySteps),
                        "distanceUnit", s(u, "distanceUnit").equals("1") ? "mi" : "km", "lastSyncTime", s(u, "lastSync"),
                        "ssp", one(points), "connectedApp", u.get("connectedApp"), "appUrl", u.get("appUrl"),
                        "appVersion", s(u, "appVersion").isEmpty() ? texts.get("appVersion") : u.get("appVersion"), "popupKey", flag(popup),
                        "popupText", popup ? "Well done! You have passed " + reached * milestone + " sweat points." : ""));
            }
            case "addssp": {
                if (!Arrays.asList("invite", "share").contains(s(q, "type"))) {
                    return m("error", "true");
                }
                u.put("bonus", num(u, "bonus") + 50);
                notify(u, "You earned 50 sweat points for your " + s(q, "type"));
                return m("error", "false");
            }
            case "addpedometerdataNew":
            case "addgooglefitdata": {
                boolean fit = service.equals("addgooglefitdata");
                String value = s(q, fit ? "value" : "steps").trim();
                if (!value.matches(fit ? "\\d{1,12}" : "-?\\d{1,12}")) {
                    return m("error", "true");
                }
                long end = fit && s(q, "enddate").matches("[1-9]\\d*") ? Long.parseLong(s(q, "enddate")) : System.currentTimeMillis();
                Map<String, Long> day = day(uid, Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate());
                // The pedometer sends the gap between its count and the server's (below zero when the
                // server is ahead); Google Fit the steps between its two times.
                day.merge(fit ? "googlefit" : "pedometer", Long.parseLong(value), Long::sum);
                if (fit) {
                    u.put("fitSync", String.valueOf(end));
                }
                u.put("lastSync", now());
                return m("error", "false");
            }
            case "getpedometersteps": return ok(m("steps", day(uid, today).getOrDefault("pedometer", 0L)));
            case "getgooglefitlastsynctime":
                return ok(m("startTime", u.containsKey("fitSync") ? u.get("fitSync")
                        : String.valueOf(today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())));
            case "updateappversion":
                u.put("appVersion", s(q, "app_version"));
                return m("error", "false");
            case "notifications": {
                List<Object> out = each(notifications, n -> s(n, "userId").equals(uid), n -> m("text", n.get("text"), "time", n.get("time")));
                Collections.reverse(out);
                return m("notification", m("notificationList", out.isEmpty() ? null : out)); // none: no list
            }
            case "globalsearchsuggestion": return ok(suggestions(s(q, "key").trim().toLowerCase()));
            case "globalsearch":
            case "searchhashtag":
            case "searchinfo": {
                List<Object> found = each(products, p -> matches(q, service, s(p, "productname"), name(categories, "id", p.get("catId")),
                        s(p, "location"), s(p, "description"), s(p, "tags")), p -> product(p, uid));
                List<Object> foundCoupons = each(service.equals("searchhashtag") ? List.of() : coupons, c -> matches(q, service,
                        s(c, "title"), name(couponCats, "cdCatId", c.get("cdCatId")), "", s(c, "description"), ""), c -> coupon(c, uid, true));
                return ok(service.equals("searchinfo") ? m("result", foundCoupons.size() > found.size() ? "coupon" : "product")
                        : service.equals("searchhashtag") ? m("productArr", found) : m("couponArr", foundCoupons, "productArr", found));
            }
            case "productdetails": {
                Map<String, Object> p = find(products, "productId", s(q, "product_id"));
                if (p == null) {
                    return m("error", "true", "response", List.of());
                }
                double rating = ratings.entrySet().stream().filter(r -> r.getKey().endsWith("/" + s(p, "productId")))
                        .mapToInt(Map.Entry::getValue).average().orElse(0);
                Map<String, Object> by = find(users, "userId", s(p, "userId"));
                return ok(List.of(m(
                        "productDetails", m("image", p.get("image"), "productname", p.get("productname"), "description", p.get("description"),
                                "deals", p.get("deals"), "isFavourite", flag(favProducts.contains(uid + "/" + s(p, "productId"))),
                                "location", p.get("location"), "priceUnit", p.get("priceUnit"), "ratings", String.valueOf(Math.round(rating)),
                                "url", p.get("url"), "urlTypeId", p.get("urlTypeId"), "urlTypeName", p.get("urlTypeName")),
                        "addressDetails", m("address", p.get("address"), "contact", p.get("contact"), "fbPage", p.get("fbPage"), "website", p.get("website")),
                        "operatingDetails", m("operatingTime", p.get("operatingTime")),
                        "professionDetails", m("profession", p.get("profession")),
                        "tagDetails", m("tags", p.get("tags")),
                        "userDetails", m("name", s(by, "name"), "email", s(by, "email"), "createdOn", by == null ? "" : p.get("createdOn"),
                                "userImage", s(by, "image")))));
            }
            case "rateproduct": {
                Map<String, Object> p = find(products, "productId", s(q, "product_id"));
                int rating = s(q, "rating").matches("[1-5](\\.0*)?") ? s(q, "rating").charAt(0) - '0' : 0;
                if (p == null || rating == 0) {
                    return m("error", "true", "response", m("userMessage", "Choose from 1 to 5 stars"));
                }
                ratings.put(uid + "/" + s(p, "productId"), rating);
                return ok(m("userMessage", "You rated " + s(p, "productname") + " " + rating + " of 5"));
            }
            case "getuserrating": return ok(m("userRating", String.valueOf(ratings.getOrDefault(uid + "/" + s(q, "product_id"), 0))));
            case "listactivitytypes":
                return ok(each(activities, a -> true, a -> m("activityId", a.get("activityId"), "activityType", a.get("activityType"))));
            case "saveChallenge": {
                List<String> errors = new ArrayList<>();
                if (s(q, "challenge_name").trim().isEmpty()) {
                    errors.add("Challenge name is required");
                }
                if (find(activities, "activityId", s(q, "challenge_type")) == null) {
                    errors.add("Select an activity");
                }
                if (!s(q, "end_date").matches("\\d{4}-\\d{2}-\\d{2}") || LocalDate.parse(s(q, "end_date")).isBefore(today)) {
                    errors.add("Choose an end date from today on");
                }
                if (!errors.isEmpty()) {
                    return m("error", "true", "errors", errors);
                }
                String id = String.valueOf(challenges.size() + 1);
                challenges.add(m("id", id, "name", s(q, "challenge_name").trim(), "description", s(q, "challenge_description"),
                        "privacyType", "1", "activityId", s(q, "challenge_type"), "image", q.get("challenge_image") instanceof byte[]
                                ? store("challenge-images/" + id, (byte[]) q.get("challenge_image")) : "images/chl_walk.png",
                        "startDate", today.toString(), "endDate", s(q, "end_date"), "userId", uid,
                        "invited", new ArrayList<>(), "participants", new ArrayList<>(List.of(uid))));
                notify(u, "Your challenge " + s(q, "challenge_name").trim() + " has started");
                return m("error", "false", "errors", List.of());
            }
            case "listChallenge":
                return ok(each(challenges, c -> true, this::challenge));
        }
        return null;
    }

    private Map<String, Object> saveUser(Map<String, Object> q) {
        boolean social = s(q, "signupType").equals("0");
        Map<String, Object> u = find(users, "email", s(q, "email").trim());
        List<String> errors = new ArrayList<>();
        if (u != null && !social) {
            errors.add("User already existing");
        }
        if (!s(q, "email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("Enter a valid email");
        }
        if (s(q, "name").trim().isEmpty()) {
            errors.add("Enter your name");
        }
        if (!social && s(q, "password").length() < 6) {
            errors.add("The password needs at least 6 characters");
        }
        if ((u == null || !social) && !errors.isEmpty()) {
            return m("error", "true", "message", errors.get(0), "errors", errors, "response", List.of());
        }
        boolean created = u == null;
        if (created) {
            u = m("userId", String.valueOf(users.size() + 1), "name", s(q, "name").trim(), "email", s(q, "email").trim(),
                    "password", s(q, "password"), "facebookId", s(q, "facebookID"), "image", s(q, "image_url").isEmpty()
                            ? img("avatar") : s(q, "image_url"), "gender", s(q, "gender"), "birthday", s(q, "birthday"),
                    "location", s(q, "location"), "fname", s(q, "first_name"), "lname", s(q, "last_name"), "createdTime", now());
            fillUser(u);
            u.put("isNewUser", "1");
            users.add(u);
            notify(u, "Welcome to TalvaRex, " + s(u, "name") + "!");
        }
        return m("error", "false", "message", created ? "User created" : "User already existing", "errors", List.of(),
                "response", List.of(signedIn(u, q, created)));
    }

    private Map<String, Object> login(Map<String, Object> q) {
        Map<String, Object> u = find(users, "email", s(q, "email").trim());
        if (u == null || !s(u, "password").equals(s(q, "password"))) {
            return m("error", "true", "message", "Wrong email or password", "errors", List.of("Wrong email or password"), "response", List.of());
        }
        return m("error", "false", "message", "User exist!", "errors", List.of(), "response", List.of(signedIn(u, q, false)));
    }

    /** Records the device the user signed in from and returns the user record. */
    private Map<String, Object> signedIn(Map<String, Object> u, Map<String, Object> q, boolean created) {
        for (String[] k : new String[][]{{"deviceType", "deviceType"}, {"deviceOS", "deviceOs"}, {"deviceToken", "deviceId"},
                {"device_udid", "deviceUdid"}, {"app_version", "appVersion"}}) {
            u.put(k[1], s(q, k[0]));
        }
        u.put("isSignup", created ? 1 : 0);
        Map<String, Object> reply = pick(u, USER_KEYS);
        u.put("isNewUser", "0");
        return reply;
    }

    private void fillUser(Map<String, Object> u) {
        for (String k : USER_KEYS) {
            u.putIfAbsent(k, "");
        }
        u.put("uid", u.get("userId"));
        u.put("age", age(s(u, "birthday")));
        u.put("status", "1");
        u.put("isNewUser", "0");
        u.put("isSignup", 0);
        u.putIfAbsent("distanceUnit", "0");
        u.putIfAbsent("notification", "1");
        u.put("apps", new ArrayList<String>());
    }

    // ---- helpers ----

    private Map<String, Object> settings(Map<String, Object> u) {
        return m("connectedApp", u.get("connectedApp"), "connectedAppUrl", u.get("appUrl"),
                "distanceUnit", u.get("distanceUnit"), "notification", u.get("notification"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> connected(Map<String, Object> u) {
        return (List<String>) u.get("apps");
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Map<String, Object> c, String key) {
        return (List<String>) c.get(key);
    }

    private Map<String, Object> coupon(Map<String, Object> c, String uid, boolean withFavourite) {
        Map<String, Object> out = pick(c, COUPON_KEYS);
        out.put("imageUrl", img(s(c, "image")));
        if (withFavourite) {
            out.put("isFavourite", favCoupons.contains(uid + "/" + s(c, "couponId")) ? "1" : "0");
        }
        return out;
    }

    private Map<String, Object> product(Map<String, Object> p, String uid) {
        return m("productId", p.get("productId"), "productname", p.get("productname"), "image", base + s(p, "image"),
                "url", p.get("url"), "detailStatus", p.get("detailStatus"), "location", p.get("location"), "catId", p.get("catId"),
                "categoryname", name(categories, "id", p.get("catId")), "price", p.get("price"),
                "urlTypeId", p.get("urlTypeId"), "urlTypeName", p.get("urlTypeName"), "isFavourite", favProducts.contains(uid + "/" + s(p, "productId")) ? "1" : "0");
    }

    private Map<String, Object> challenge(Map<String, Object> c) {
        Map<String, Object> activity = find(activities, "activityId", s(c, "activityId"));
        List<String> ids = strings(c, "participants");
        return m("id", c.get("id"), "name", c.get("name"), "description", c.get("description"), "privacyType", c.get("privacyType"),
                "leaderboardTotal", amount(ids.stream().mapToDouble(id -> lead(id, c)).sum(), c),
                "leaderboardTotalUnit", " " + s(activity, "unit"), "image", c.get("image"), "totalParticipants", ids.size(),
                "participants", each(users, p -> ids.indexOf(s(p, "userId")) >= 0 && ids.indexOf(s(p, "userId")) < 3,
                        p -> m("image", p.get("image"))), "endDate", c.get("endDate"),
                "dateText", LocalDate.parse(s(c, "endDate")).isBefore(LocalDate.now()) ? "Ended on" : "Ends on",
                "activityType", activity.get("activityType"));
    }

    /** Steps and kcal are whole numbers, km has one decimal. */
    private String amount(double value, Map<String, Object> c) {
        return s(find(activities, "activityId", s(c, "activityId")), "unit").equals("km") ? one(value) : String.valueOf(Math.round(value));
    }

    /** A participant's points in a challenge: steps, km or kcal since it started. */
    private double lead(String uid, Map<String, Object> c) {
        long total = stepsSince(uid, LocalDate.parse(s(c, "startDate")));
        String unit = s(find(activities, "activityId", s(c, "activityId")), "unit");
        return unit.equals("km") ? total * 0.000762 : unit.equals("kcal") ? total * 0.04 : total;
    }

    private Object join(Map<String, Object> q) {
        Map<String, Object> u = find(users, "userId", s(q, "challenge_participant_user_id"));
        Map<String, Object> c = find(challenges, "id", s(q, "challenge_id"));
        if (u == null || c == null) {
            return m("error", "true", "message", "No such challenge");
        }
        List<String> participants = strings(c, "participants");
        if (participants.contains(s(u, "userId"))) {
            return m("error", "true", "message", "You have already joined this challenge");
        }
        if (LocalDate.parse(s(c, "endDate")).isBefore(LocalDate.now())) {
            return m("error", "true", "message", "This challenge has ended");
        }
        String email = s(q, "emailId").isEmpty() ? s(u, "email") : s(q, "emailId").trim();
        if (!s(c, "privacyType").equals("1") && !strings(c, "invited").contains(email)) {
            return m("error", "true", "message", "Not authorized to join this challenge");
        }
        participants.add(s(u, "userId"));
        notify(find(users, "userId", s(c, "userId")), s(u, "name") + " joined your challenge " + s(c, "name"));
        return m("error", "false", "message", "You have joined " + s(c, "name"));
    }

    private Object challengeBoard(Map<String, Object> q) {
        Map<String, Object> c = find(challenges, "id", s(q, "challenge_id"));
        if (c == null) {
            return m("error", "true", "response", List.of());
        }
        List<Map<String, Object>> ranked = new ArrayList<>(users);
        ranked.removeIf(p -> !strings(c, "participants").contains(s(p, "userId")));
        ranked.sort(Comparator.comparingDouble((Map<String, Object> p) -> lead(s(p, "userId"), c)).reversed());
        return ok(each(ranked, p -> true, p -> m("name", p.get("name"), "leadPoints", amount(lead(s(p, "userId"), c), c),
                "unit", s(find(activities, "activityId", s(c, "activityId")), "unit"), "image", p.get("image"))));
    }

    private List<Object> suggestions(String key) {
        List<Object> out = new ArrayList<>();
        if (!key.isEmpty()) {
            out.addAll(each(products, p -> s(p, "productname").toLowerCase().contains(key), p -> m("key1", p.get("productname"),
                    "key2", name(categories, "id", p.get("catId")), "key3", p.get("location"), "type", "name", "resultType", "product")));
            out.addAll(each(coupons, c -> s(c, "title").toLowerCase().contains(key), c -> m("key1", c.get("title"),
                    "key2", name(couponCats, "cdCatId", c.get("cdCatId")), "key3", "", "type", "name", "resultType", "coupon")));
            out.addAll(each(categories, c -> s(c, "name").toLowerCase().contains(key), c -> m("key1", c.get("name"),
                    "key2", "", "key3", "", "type", "category", "resultType", "product")));
            out.addAll(each(couponCats, c -> s(c, "name").toLowerCase().contains(key), c -> m("key1", c.get("name"),
                    "key2", "", "key3", "", "type", "category", "resultType", "coupon")));
        }
        return out.size() > 10 ? out.subList(0, 10) : out;
    }

    /**
     * A suggestion's search (key1 the name or category, key2 the category, key3 the location), a
     * hashtag search, or a free-text search of key in name, category, description and tags.
     */
    private static boolean matches(Map<String, Object> q, String service, String name, String category, String location,
                                   String description, String tags) {
        String key = s(q, "key").trim().toLowerCase();
        if (service.equals("searchhashtag")) {
            String tag = key.startsWith("#") ? key : "#" + key;
            return Arrays.asList(tags.toLowerCase().split(",")).contains(tag);
        }
        if (!s(q, "key1").isEmpty()) {
            return (s(q, "type").equals("category") ? category : name).equalsIgnoreCase(s(q, "key1"))
                    && (s(q, "key2").isEmpty() || category.equalsIgnoreCase(s(q, "key2")))
                    && (s(q, "key3").isEmpty() || location.equalsIgnoreCase(s(q, "key3")));
        }
        return !key.isEmpty() && (name + " " + category + " " + description + " " + tags).toLowerCase().contains(key);
    }

    private String page(Map<String, Object> q) {
        if (s(q, "service").equals("jogolink")) {
            Map<String, Object> c = find(challenges, "id", s(q, "challenge_id"));
            StringBuilder html = new StringBuilder("<html><body>");
            for (Map<String, Object> each : c != null ? List.of(c) : challenges) {
                if (c != null || s(each, "privacyType").equals("1")) {
                    Map<String, Object> r = challenge(each);
                    html.append("<h2>").append(esc(s(r, "name"))).append("</h2><img src=\"").append(base).append(r.get("image"))
                            .append("\"/><p>").append(esc(s(r, "description"))).append("</p><p>").append(r.get("activityType"))
                            .append(", ").append(r.get("totalParticipants")).append(" participants, ").append(r.get("dateText"))
                            .append(" ").append(r.get("endDate")).append("</p>");
                }
            }
            return html.append("</body></html>").toString();
        }
        Map<String, Object> u = find(users, "userId", s(q, "user_id"));
        Map<String, Object> a = find(apps, "source", s(q, "app"));
        if (!s(q, "service").equals("connectapp") || u == null || a == null) {
            return null;
        }
        if (s(q, "action").equals("sync") && !connected(u).contains(s(a, "name"))) {
            connected(u).add(s(a, "name"));
        } else if (s(q, "action").equals("unsync")) {
            connected(u).remove(s(a, "name"));
        }
        return "<html><body><p>" + esc(s(a, "name")) + (connected(u).contains(s(a, "name")) ? " is connected" : " is not connected")
                + "</p></body></html>";
    }

    private String rssFeed() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>TalvaRex reads</title><link>" + base + "rss</link><description>Health and fitness reads</description>");
        for (int i = 0; i < rss.size(); i++) {
            Map<String, Object> item = rss.get(i);
            xml.append("<item><title>").append(esc(s(item, "title"))).append("</title><link>").append(base).append("rss/").append(i)
                    .append("</link><description>").append(esc(s(item, "description"))).append("</description><pubDate>")
                    .append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now().minusDays(((Number) item.get("daysAgo")).longValue())))
                    .append("</pubDate><enclosure url=\"").append(img(s(item, "image"))).append("\" type=\"image/png\" length=\"0\"/></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private String article(String index) {
        if (!index.matches("\\d+") || Integer.parseInt(index) >= rss.size()) {
            return null;
        }
        Map<String, Object> item = rss.get(Integer.parseInt(index));
        return "<html><body><h2>" + esc(s(item, "title")) + "</h2><img src=\"" + img(s(item, "image")) + "\"/><p>"
                + esc(s(item, "description")) + "</p></body></html>";
    }

    private String store(String prefix, byte[] bytes) {
        String path = prefix + "_" + (files.size() + 1) + ".jpg";
        files.put(path, bytes);
        return path;
    }

    private Map<LocalDate, Map<String, Long>> daysOf(String uid) {
        return steps.computeIfAbsent(uid, k -> new TreeMap<>());
    }

    private Map<String, Long> day(String uid, LocalDate date) {
        return daysOf(uid).computeIfAbsent(date, k -> new HashMap<>());
    }

    private long stepsSince(String uid, LocalDate from) {
        long total = 0;
        for (Map.Entry<LocalDate, Map<String, Long>> d : daysOf(uid).entrySet()) {
            if (!d.getKey().isBefore(from)) {
                for (long n : d.getValue().values()) {
                    total += n;
                }
            }
        }
        return total;
    }

    /** Sweat points: one for every 100 steps, plus bonuses, less what was spent. */
    private double points(Map<String, Object> u) {
        return stepsSince(s(u, "userId"), LocalDate.MIN) / 100.0 + num(u, "bonus") - num(u, "spent");
    }

    private static String calories(long steps) {
        return String.valueOf(Math.round(steps * 0.04));
    }

    private static String distance(Map<String, Object> u, long steps) {
        double km = steps * 0.000762;
        return String.format(Locale.US, "%.2f", s(u, "distanceUnit").equals("1") ? km * 0.621371 : km);
    }

    private static String one(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** Sign-up sends the birthday as yyyy-MM-dd, the profile screen as MM-dd-yyyy. */
    private static String age(String birthday) {
        String iso = birthday.replaceAll("^(\\d{2})-(\\d{2})-(\\d{4})$", "$3-$1-$2");
        return iso.matches("\\d{4}-\\d{2}-\\d{2}")
                ? String.valueOf(java.time.Period.between(LocalDate.parse(iso), LocalDate.now()).getYears()) : "";
    }

    private void notify(Map<String, Object> u, String text) {
        notifications.add(m("userId", u.get("userId"), "text", text, "time", now()));
    }

    private static String now() {
        return ZonedDateTime.now().format(SHOWN);
    }

    private String img(String name) {
        return base + "images/" + name + ".png";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static double num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String s(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    private static String name(List<Map<String, Object>> list, String key, Object value) {
        return s(find(list, key, value), "name");
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> item : list) {
            if (s(item, key).equals(String.valueOf(value)) && value != null && !"".equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> from, List<String> keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, from.get(k) == null ? "" : from.get(k));
        }
        return out;
    }

    private static List<Object> each(List<Map<String, Object>> from, Predicate<Map<String, Object>> keep,
                                     Function<Map<String, Object>, Object> to) {
        return from.stream().filter(keep).map(to).collect(Collectors.toCollection(ArrayList::new));
    }

    private Map<String, Object> toggle(Set<String> favourites, List<Map<String, Object>> items, String key, String uid,
                                       String id, boolean on) {
        if (find(items, key, id) == null) {
            return m("error", "true");
        }
        if (on) {
            favourites.add(uid + "/" + id);
        } else {
            favourites.remove(uid + "/" + id);
        }
        return m("error", "false");
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static Map<String, Object> ok(Object response) {
        return m("error", "false", "response", response);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }
}
