// Stand-in backend for the app's servers (API roots, shop root, quote feed, chart data), which can't be had here:
// one plain-Java HTTP server (the JDK's com.sun.net.httpserver) answering the app's paths from in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.raltalor.utils.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The server, the {"s","d"} envelope, DES and dispatch. Paths keep the app's form: root A
 * {@value #A}..., root W {@value #W}..., the quote poll /wtb/hangqing_rep, chart data /jy_task/...
 * Each area file (ContentApi, UserApi, QuoteApi, YunApi, WlscApi, JiApi, HaApi) registers its handlers in
 * {@link #api} (answered in the envelope), {@link #bare} (answered as bare JSON) or {@link #pages} (HTML).
 * Seed strings starting with /wtbgjs/ are made absolute URLs on this server (images, web pages, the APK).
 */
public class Backend {
    /** One endpoint: gets the request parameters, returns d (a String is sent as is, anything else as its JSON text). */
    public interface Handler {
        Object handle(Map<String, String> p);
    }

    /** A refused call, answered as {"s": code, "d": message}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String A = "/wtbgjs/index.php/", W = "/wtbzxsc/index.php/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Handler> api = new HashMap<>();
    final Map<String, Handler> bare = new HashMap<>();
    /** Web pages opened with ?p= (payment pages): p read as for api, d or the refusal shown as an HTML page. */
    final Map<String, Handler> pages = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject seed;
    final long started = System.currentTimeMillis();
    final ContentApi content;
    final UserApi users;
    final YunApi yun;
    final QuoteApi quotes;
    final JiApi ji;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile long fixedNow;
    private final Set<String> busy = ConcurrentHashMap.newKeySet();

    private Backend(HttpServer server) {
        this.server = server;
        seed = (JsonObject) absolute(JsonParser.parseReader(new InputStreamReader(
                Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)));
        content = new ContentApi(this);
        users = new UserApi(this);
        quotes = new QuoteApi(this);
        yun = new YunApi(this);
        new WlscApi(this);
        new HaApi(this);
        ji = new JiApi(this);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The GetInit record (ver, isimposed, url ...); tests change it, e.g. init().addProperty("ver", 43). */
    public JsonObject init() {
        return seed.getAsJsonObject("init");
    }

    /** The seed the handlers answer from (quotes, headlines ...); tests change it, e.g. a product's open and close. */
    public JsonObject seed() {
        return seed;
    }

    /** The last SMS code Registered_VerifyCode issued for this mobile and not yet used, or null. */
    public String smsCode(String mobile) {
        return users.codes.get(mobile);
    }

    /** The WTB user kept for this mobile (WtbUserEntity fields), or null. */
    public JsonObject user(String mobile) {
        return users.users.get(mobile);
    }

    /** The sum the last captcha image served for this devid asks for, until a request checks it; or null. */
    public Integer captcha(String devid) {
        return ji.captchas.get(devid);
    }

    /** The quote the poll gives now for this code (QuotesItemEntity fields). */
    public JsonObject quote(String code) {
        return quotes.quote(code);
    }

    /** Drops this product from the quote poll, as when it is no longer quoted. */
    public synchronized void delist(String code) {
        quotes.products.remove(code);
    }

    /** The last Yun_SMS_Send code for this cellphone not yet used, or null. */
    public String yunSmsCode(String cellphone) {
        String[] c = yun.codes.get(cellphone);
        return c == null ? null : c[1];
    }

    /** The Xfb account opened with this cellphone (AuthId, passwords, info.CashBalance, open, closed, flows), or null. */
    public JsonObject yunUser(String cellphone) {
        return yun.byPhone(cellphone);
    }

    /** Fixes the backend clock at this epoch ms (0 = the real clock again). */
    public void setNow(long millis) {
        fixedNow = millis;
    }

    public long now() {
        return fixedNow != 0 ? fixedNow : System.currentTimeMillis();
    }

    /** Refuses the next call of this path (e.g. A + "Yun_Transaction/History") as a busy server does: s 500. */
    public void failNext(String path) {
        busy.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        String p = form.remove("p");
        byte[] file = path.equals(JiApi.CAPTCHA) ? ji.captcha(form.get("devid")) : file(path);
        if (file != null) {
            send(ex, 200, type(path), file);
            return;
        }
        Handler page = pages.get(path);
        if (page != null) {
            String text;
            try {
                if (p != null)
                    form.putAll(decode(p));
                text = text(call(page, form));
            } catch (RuntimeException e) {
                text = e.getMessage();
            }
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + text
                    + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Handler bareHandler = bare.get(path);
        if (bareHandler != null) {
            try {
                send(ex, 200, "application/json; charset=utf-8", text(call(bareHandler, form)).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject env = new JsonObject();
        try {
            Handler h = api.get(path);
            if (h == null)
                throw new Fail(404, "接口不存在: " + path);
            if (busy.remove(path))
                throw new Fail(500, "服务器繁忙，请稍后再试");
            if (p != null)
                form.putAll(decode(p));
            String d = text(call(h, form));
            env.addProperty("s", 200);
            env.addProperty("d", d);
        } catch (Fail f) {
            env.addProperty("s", f.code);
            env.addProperty("d", f.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("s", 500);
            env.addProperty("d", "服务器错误: " + e);
        }
        // Asked with DES, answered with DES (the blocking calls always decode); plain otherwise.
        String body = p != null ? Des.getInstance().en(env.toString(), "") : env.toString();
        send(ex, 200, p != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object call(Handler h, Map<String, String> p) {
        return h.handle(p);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parameter map the app put in p: Des JSON of string values (a '+' sent unencoded arrives as ' '). */
    private static Map<String, String> decode(String p) {
        String json = Des.getInstance().de(p.replace(' ', '+'), "");
        if (json.isEmpty())
            throw new Fail(400, "参数无法解密");
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
            m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        return m;
    }

    private static String text(Object d) {
        return d == null ? "" : d instanceof String ? (String) d : GSON.toJson(d);
    }

    /** Files: uploaded images, generated images (/wtbgjs/img/), the update APK, small web pages. */
    private byte[] file(String path) {
        if (path.startsWith("/wtbgjs/upload/"))
            return uploads.get(path.substring("/wtbgjs/upload/".length()));
        if (path.startsWith("/wtbgjs/img/"))
            return png(path.hashCode());
        if (path.startsWith("/wtbgjs/download/")) {
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++)
                apk[i] = (byte) (i * 31 + 7);
            return apk;
        }
        if (path.startsWith("/wtbgjs/web/"))
            return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + path.substring(12)
                    + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        return null;
    }

    private static String type(String path) {
        return path.startsWith("/wtbgjs/web/") ? "text/html; charset=utf-8" : path.endsWith(".apk")
                ? "application/vnd.android.package-archive" : path.endsWith(".jpg") ? "image/jpeg" : "image/png";
    }

    /** A 64x64 two-tone PNG whose colours come from the seed (the path's hash). */
    private static byte[] png(int seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, (x + y < 64 ? seed : ~seed) & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                f.setValue(absolute(f.getValue()));
        else if (e.isJsonArray())
            for (int i = 0; i < e.getAsJsonArray().size(); i++)
                e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("/wtbgjs/"))
            return new JsonPrimitive(base() + e.getAsString());
        return e;
    }

    // ---- helpers for the area files ----

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty())
            throw new Fail(400, "缺少参数 " + key);
        return v;
    }

    static int num(Map<String, String> p, String key, int def) {
        try {
            return p.get(key) == null ? def : Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + key + " 不是数字");
        }
    }

    /** BaseListData: {"list": page Page (from 1) of PageSize items}. */
    static JsonObject page(List<? extends JsonElement> all, Map<String, String> p) {
        int size = Math.max(1, num(p, "PageSize", 10)), from = (Math.max(1, num(p, "Page", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++)
            list.add(all.get(i));
        return list(list);
    }

    static JsonObject list(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a)
            l.add(e.getAsJsonObject());
        return l;
    }

    static String ts(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The start time minus a seed item's "ago" minutes. */
    long ago(JsonObject o) {
        return started - (o.has("ago") ? o.get("ago").getAsLong() : 0) * 60000L;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
