// Stands in for the yellow-page backend, the *.example hosts the app calls (list, suggestion, category,
// city, location, services, resolvetel, batchresolvetel, flag, vivr, account, o2o/stat, errorlog), and for
// the downloads of the offline package and of a city's icache package. It answers from stubs/data/yellowpage.json, dispatching on the path
// only, and ignores the signatures. Image names in its replies become its own /img/ URLs, which answer a
// plain placeholder: one solid square, its colour taken from the name. Run: java com.velroto.stubs.YellowPageServer <port> [dataFile]
package com.velroto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YellowPageServer {

    private final JSONObject data;
    private final List<String> tags = new CopyOnWriteArrayList<String>(); // "tel=flag"
    private final List<String> stats = new CopyOnWriteArrayList<String>(); // the url of each stat
    private final List<String> crashLogs = new CopyOnWriteArrayList<String>(); // uploaded file contents
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>(); // auth_id -> uid
    private byte[] pkg;
    private HttpServer server;
    private ExecutorService executor;

    public YellowPageServer(File dataFile) throws IOException, JSONException {
        data = OfflinePackage.load(dataFile);
    }

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/data/yellowpage.json");
        int port = new YellowPageServer(dataFile).start(Integer.parseInt(args[0]));
        System.out.println("yellow-page server on http://127.0.0.1:" + port);
    }

    /** Port 0 takes a free port; returns the bound one. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getStats() {
        return stats;
    }

    public List<String> getCrashLogs() {
        return crashLogs;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            Object reply;
            if (path.equals("/list/")) {
                reply = list(q);
            } else if (path.equals("/search/suggestion.php")) {
                reply = suggestion(q);
            } else if (path.equals("/category/")) {
                reply = OfflinePackage.homeJson(data);
            } else if (path.equals("/city/")) {
                reply = city(q, ex.getRequestHeaders().getFirst("Host"));
            } else if (path.equals("/location/")) {
                reply = location(q, ex.getRequestHeaders().getFirst("Host"));
            } else if (path.equals("/services/")) {
                reply = services(q.get("shopid"));
            } else if (path.equals("/resolvetel/")) {
                reply = resolve(q.get("tel")).put("status", "0");
            } else if (path.equals("/batchresolvetel/")) {
                JSONArray tels = new JSONObject(q.get("i")).getJSONArray("tels");
                JSONArray results = new JSONArray();
                for (int i = 0; i < tels.length(); i++) {
                    results.put(resolve(tels.getString(i)));
                }
                reply = status("0").put("results", results);
            } else if (path.equals("/flag/")) {
                reply = flag(q);
            } else if (path.equals("/vivr/")) {
                send(ex, 200, "text/xml; charset=utf-8", vivr(tel(q.get("tel"))).getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/account/user_register.php")) {
                reply = register(q.get("uid"));
            } else if (path.equals("/account/user_activation.php")) {
                reply = activate(q.get("uid"), q.get("code"), ex);
            } else if (path.equals("/account/user_logout.php")) {
                String authId = String.valueOf(q.get("auth_id"));
                reply = sessions.remove(authId) == null ? status("1") : signed(authId);
            } else if (path.equals("/o2o/stat/")) {
                stats.add(String.valueOf(q.get("url")));
                reply = status("0");
            } else if (path.equals("/errorlog/index.php")) {
                String log = uploadedFile(type, body);
                if (log != null) {
                    crashLogs.add(log);
                }
                reply = status(log == null ? "1" : "0");
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            } else if (path.startsWith("/icache/")) {
                send(ex, 200, "application/zip", OfflinePackage.icache(data, num(path.replaceAll("\\D", ""))));
                return;
            } else if (path.startsWith("/pkg/")) {
                send(ex, 200, "application/zip", pkg());
                return;
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = reply.toString().replaceAll("\"(icon|logo|image|slogan_img|source_logo)\":\"(?!http)([^\"]+)\"",
                    "\"$1\":\"http://" + ex.getRequestHeaders().getFirst("Host") + "/img/$2\"");
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Shops by city (nationwide ones in every city), category, keyword (q) or number (mn); o=2 sorts by distance. */
    private JSONObject list(Map<String, String> q) throws JSONException {
        int city = num(q.get("city_id")), s = num(q.get("s")), n = q.containsKey("n") ? num(q.get("n")) : 20;
        String cat = str(q.get("cat_id")), kw = str(q.get("q")), mn = tel(q.get("mn"));
        final double lat = dbl(q.get("lat")), lng = dbl(q.get("lng"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (inCity(shop, city) && (cat.isEmpty() || has(shop.getJSONArray("cat_id"), cat))
                    && (kw.isEmpty() || matches(shop, kw)) && (mn.isEmpty() || numberOf(shop, mn, false) != null)) {
                hits.add(shop);
            }
        }
        boolean located = lat != 0 || lng != 0;
        if ("2".equals(q.get("o")) && located) {
            hits.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        if (s > 0 && s >= hits.size()) {
            return status("205");
        }
        JSONArray items = new JSONArray();
        for (JSONObject shop : hits.subList(s, Math.min(s + n, hits.size()))) {
            JSONObject item = copy(shop, new JSONObject(), "id", "name", "logo", "image", "address", "website",
                    "slogan", "lat", "lng", "tels", "cat_id", "extend");
            item.put("dialnum", shop.optInt("dialnum")).put("coupon", 0).put("svcs", svcs(shop));
            if (located) {
                item.put("dist", (int) distance(shop, lat, lng));
            }
            if (shop.has("menus")) {
                item.put("customs", shop.getJSONArray("menus"));
            }
            items.put(item);
        }
        JSONArray groups = new JSONArray(), customs = new JSONArray();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            boolean used = false;
            for (JSONObject shop : hits) {
                used |= has(shop.getJSONArray("cat_id"), c.getString("id"));
            }
            if (used && !"0".equals(c.getString("pid"))) {
                groups.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")));
            }
            if (c.getString("id").equals(cat) && c.has("customs")) {
                customs = c.getJSONArray("customs");
            }
        }
        return status("0").put("nums", new JSONObject().put("shop", hits.size()).put("ent", 0)).put("itms", items)
                .put("dispgrp", groups).put("customs", customs).put("promotions", data.getJSONArray("promotions"));
    }

    /** Shop and category names of the city that contain the keyword, at most 10. */
    private JSONObject suggestion(Map<String, String> q) throws JSONException {
        String kw = str(q.get("keyword"));
        Set<String> found = new LinkedHashSet<String>();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length() && !kw.isEmpty(); i++) {
            if (cats.getJSONObject(i).getString("name").contains(kw)) {
                found.add(cats.getJSONObject(i).getString("name"));
            }
        }
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length() && !kw.isEmpty(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (inCity(shop, num(q.get("city_id"))) && shop.getString("name").contains(kw)) {
                found.add(shop.getString("name"));
            }
        }
        List<String> list = new ArrayList<String>(found);
        return status("0").put("keyword", kw).put("suggestions", new JSONArray(list.subList(0, Math.min(10, list.size()))));
    }

    /** city.json of the package served under /pkg/, with its size and an absolute url on this server. */
    private JSONObject city(Map<String, String> q, String host) throws Exception {
        int ver = data.getInt("pkg_ver");
        String url = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort())
                + "/pkg/0_" + str(q.get("apikey")).substring(0, 4) + "_" + ver + ".zip";
        JSONObject city = OfflinePackage.cityJson(data, ver);
        city.getJSONObject("offline").put("pkg_size", pkg().length).put("pkg_url", url);
        return city;
    }

    private synchronized byte[] pkg() throws Exception {
        if (pkg == null) {
            pkg = OfflinePackage.build(data, data.getInt("pkg_ver"));
        }
        return pkg;
    }

    /** The nearest city; district and address of its nearest shop; the city's icache package on this server. */
    private JSONObject location(Map<String, String> q, String host) throws JSONException {
        if (!q.containsKey("lat") || !q.containsKey("lng")) {
            return status("1");
        }
        double lat = dbl(q.get("lat")), lng = dbl(q.get("lng"));
        JSONArray cities = data.getJSONArray("cities");
        JSONObject city = null;
        for (int i = 0; i < cities.length(); i++) {
            if (city == null || distance(cities.getJSONObject(i), lat, lng) < distance(city, lat, lng)) {
                city = cities.getJSONObject(i);
            }
        }
        JSONObject near = null;
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (shop.getInt("city") == city.getInt("id")
                    && (near == null || distance(shop, lat, lng) < distance(near, lat, lng))) {
                near = shop;
            }
        }
        String district = near == null ? "" : near.getString("district");
        return status("0").put("address", near == null ? city.getString("name") : near.getString("address"))
                .put("business", new JSONArray()).put("city", city.getString("name") + "市").put("district", district)
                .put("province", city.getString("province")).put("street", "").put("street_number", "")
                .put("cityid", String.valueOf(city.getInt("id"))).put("pkg_bk", new JSONObject().put("url", "http://" + host + "/icache/" + city.getInt("id") + ".zip")
                        .put("ver", data.getInt("icache_ver")));
    }

    /** A shop's custom menus, groupons and review. */
    private JSONObject services(String shopId) throws JSONException {
        JSONObject shop = shop(shopId);
        if (shop == null) {
            return status("1");
        }
        JSONArray customs = new JSONArray();
        JSONArray menus = shop.optJSONArray("menus"), groupons = shop.optJSONArray("groupons");
        for (int i = 0; menus != null && i < menus.length(); i++) {
            customs.put(copy(menus.getJSONObject(i), new JSONObject().put("svc", "cmenu"),
                    "title", "subtitle", "icon", "icon_right", "url", "gid"));
        }
        for (int i = 0; groupons != null && i < groupons.length(); i++) {
            customs.put(new JSONObject().put("svc", "tuan").put("data", groupons.getJSONObject(i)));
        }
        if (shop.has("review")) {
            customs.put(new JSONObject().put("svc", "dianping").put("data", shop.getJSONObject("review")));
        }
        return status("0").put("customs", customs);
    }

    /** One number: its shop if any, else the place told by its prefix; and the tags counted for it. */
    private JSONObject resolve(String raw) throws JSONException {
        String t = tel(raw);
        JSONObject o = new JSONObject().put("telnum", t);
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length() && !o.has("id"); i++) {
            JSONObject shop = shops.getJSONObject(i), hit = numberOf(shop, t, true);
            if (hit == null) {
                continue;
            }
            String cityName = OfflinePackage.cityName(data, shop.getInt("city"));
            copy(shop, o, "id", "name", "logo", "image", "slogan", "lat", "lng", "extend");
            o.put("addr", shop.getString("address")).putOpt("web", shop.opt("website")).put("teldesc", hit.getString("tel_des"))
                    .put("teltype", hit.getInt("tel_type")).put("telrank", 0).put("telloc", cityName).put("cityname", cityName)
                    .put("cityid", String.valueOf(shop.getInt("city"))).put("distname", shop.getString("district"));
            JSONArray others = new JSONArray(), tels = shop.getJSONArray("tels");
            for (int k = 0; k < tels.length(); k++) {
                JSONObject tn = tels.getJSONObject(k);
                if (tn != hit) {
                    others.put(new JSONObject().put("num", tn.getString("tel_num")).put("desc", tn.getString("tel_des"))
                            .put("type", tn.getInt("tel_type")));
                }
            }
            o.put("tels", others);
        }
        if (!o.has("id")) {
            String place = place(t);
            if (place != null) {
                o.put("telloc", place);
            }
        }
        JSONObject base = data.getJSONObject("flags").optJSONObject(t);
        JSONObject counts = new JSONObject(base == null ? "{}" : base.toString());
        for (String tag : tags) {
            String[] kv = tag.split("=", 2);
            if (kv[0].equals(t)) {
                counts.put(kv[1], counts.optInt(kv[1]) + 1);
            }
        }
        JSONObject flag = OfflinePackage.topFlag(counts);
        if (flag != null) {
            o.put("flag", flag);
        }
        return o;
    }

    /** City name of a mobile prefix (8 then 7 digits) or of a fixed number's area code. */
    private String place(String t) throws JSONException {
        int cityId = -1;
        JSONArray mobiles = data.getJSONArray("mobiles");
        for (int len = 8; t.matches("1\\d{10}") && len >= 7 && cityId < 0; len--) {
            for (int i = 0; i < mobiles.length(); i++) {
                if (mobiles.getJSONArray(i).getString(0).equals(t.substring(0, len))) {
                    cityId = mobiles.getJSONArray(i).getInt(2);
                }
            }
        }
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.getInt("id") == cityId || (t.startsWith("0" + c.getString("areacode")) && t.length() > 8)) {
                return c.getString("name");
            }
        }
        return null;
    }

    private JSONObject flag(Map<String, String> q) throws JSONException {
        String t = tel(q.get("tel")), mark = str(q.get("flag"));
        if (t.isEmpty() || mark.isEmpty()) {
            return status("1");
        }
        tags.add(t + "=" + mark);
        return status("0");
    }

    /** The IVR menu of a number as one line of XML; without one there is no Item. */
    private String vivr(String t) throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><vivr tel=\"" + t + "\">");
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray ivr = shops.getJSONObject(i).optJSONArray("ivr");
            for (int k = 0; ivr != null && numberOf(shops.getJSONObject(i), t, true) != null && k < ivr.length(); k++) {
                xml.append("<Item key=\"").append(ivr.getJSONArray(k).getString(0)).append("\">")
                        .append(ivr.getJSONArray(k).getString(1)).append("</Item>");
            }
        }
        return xml.append("</vivr>").toString();
    }

    private JSONObject register(String uid) throws JSONException {
        if (str(uid).isEmpty()) {
            return status("1");
        }
        registered.add(uid);
        return signed(uid);
    }

    /** Signs in a registered number: an auth id, and its cookie in Set-Cookie. */
    private JSONObject activate(String uid, String code, HttpExchange ex) throws JSONException {
        if (uid == null || !registered.contains(uid) || str(code).isEmpty()) {
            return status("1");
        }
        String authId = sha1(uid).substring(0, 16);
        sessions.put(authId, uid);
        ex.getResponseHeaders().add("Set-Cookie", "auth_token=" + sha1(authId + code) + "; Path=/");
        return signed(uid).put("auth_id", authId);
    }

    private static JSONObject signed(String who) throws JSONException {
        long now = System.currentTimeMillis();
        return status("0").put("timestamp", now).put("sig", sha1(who + now));
    }

    /** The content of the multipart part named "file". */
    private static String uploadedFile(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"file\"")) {
                String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                return new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private JSONObject shop(String id) throws JSONException {
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getString("id").equals(id)) {
                return shops.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean inCity(JSONObject shop, int city) throws JSONException {
        return shop.getInt("city") == 0 || city == 0 || shop.getInt("city") == city;
    }

    /** The name, or the name of one of its categories, contains the keyword. */
    private boolean matches(JSONObject shop, String kw) throws JSONException {
        boolean found = shop.getString("name").contains(kw);
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            found |= c.getString("name").contains(kw) && has(shop.getJSONArray("cat_id"), c.getString("id"));
        }
        return found;
    }

    /** The shop's number equal to (or, not exact, containing) t. */
    private static JSONObject numberOf(JSONObject shop, String t, boolean exact) throws JSONException {
        JSONArray tels = shop.getJSONArray("tels");
        for (int i = 0; i < tels.length(); i++) {
            String num = tels.getJSONObject(i).getString("tel_num");
            if (exact ? num.equals(t) : num.contains(t)) {
                return tels.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray svcs(JSONObject shop) {
        JSONArray svcs = new JSONArray();
        if (shop.has("groupons")) {
            svcs.put("tuan");
        }
        if (shop.optInt("new") == 1) {
            svcs.put("new");
        }
        return svcs;
    }

    /** The shop's dial count plus the dials reported to o2o/stat (url .../detail/<id>?t=<tel>). */
    /** Metres between a place with lat/lng and a point. */
    private static double distance(JSONObject place, double lat, double lng) {
        double p1 = Math.toRadians(place.optDouble("lat")), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - place.optDouble("lng"));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean has(JSONArray a, String v) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getString(i).equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) {
            if (from.has(k)) {
                to.put(k, from.get(k));
            }
        }
        return to;
    }

    private static JSONObject status(String s) throws JSONException {
        return new JSONObject().put("status", s);
    }

    /** A number as the data holds it: no spaces, dashes or +86. */
    private static String tel(String t) {
        t = str(t).replaceAll("[\\s-]", "");
        return t.startsWith("+86") ? t.substring(3) : t;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(str(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(str(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : str(query).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static String sha1(String s) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
    }
}
