// Stand-in backend for the app's servers, which can't be had here: quotes, chart data and price reminders.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static standin.Backend.A;

/**
 * Every price comes from one function of time per product (seed "quotes": code, name, exchange,
 * price, digits, vol, open/close as hhmm, chart = the Tjb URL segment). The quote poll, the
 * time-share series (one point a minute of the current session) and the K-line bars all sample it,
 * so they agree. Outside the session (close to open) prices stand still and isholiday is 1.
 */
class QuoteApi {
    private static final long MIN = 60000L;
    private final Backend b;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> prompts = new HashMap<>();
    private int promptIds;

    QuoteApi(Backend b) {
        this.b = b;
        for (JsonObject q : Backend.objects(b.seed.getAsJsonArray("quotes"))) {
            products.put(q.get("code").getAsString(), q);
            if (q.has("chart")) {
                b.bare.put("/jy_task/timeliner/" + q.get("chart").getAsString(), p -> timeLine(q));
                b.bare.put("/jy_task/v2-kliner/" + q.get("chart").getAsString(), p -> kLine(q, Backend.need(p, "type")));
            }
        }
        b.api.put("/wtb/hangqing_rep", p -> quotes());
        b.api.put(A + "PricePrompt/Set", this::setPrompt);
        b.api.put(A + "PricePrompt/Query", this::queryPrompt);
    }

    /** QuotesEntity: every product's quote, nowtime = the backend clock. */
    private JsonObject quotes() {
        JsonObject all = new JsonObject();
        for (String code : products.keySet())
            all.add(code, quote(code));
        JsonObject o = new JsonObject();
        o.add("quote", all);
        o.addProperty("nowtime", b.now());
        return o;
    }

    /** QuotesItemEntity of one product now. */
    JsonObject quote(String code) {
        JsonObject q = products.get(code);
        long t = b.now();
        long[] s = session(q, t);
        double now = round(q, price(q, s[2])), open = round(q, price(q, s[0])), last = lastClose(q, s);
        double high = Math.max(open, now), low = Math.min(open, now);
        for (long m = s[0]; m < s[2]; m += MIN) {
            double v = round(q, price(q, m));
            high = Math.max(high, v);
            low = Math.min(low, v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", q.get("name").getAsString());
        o.addProperty("price", fmt(q, now));
        o.addProperty("open", fmt(q, open));
        o.addProperty("high", fmt(q, high));
        o.addProperty("low", fmt(q, low));
        o.addProperty("lastclose", fmt(q, last));
        o.addProperty("change", fmt(q, now - last));
        o.addProperty("changeF", String.format(Locale.US, "%.2f%%", (now - last) / last * 100));
        o.addProperty("isholiday", t >= s[1] ? 1 : 0);
        o.addProperty("exchange", q.get("exchange").getAsInt());
        o.addProperty("timeStamp", String.valueOf(s[2]));
        return o;
    }

    /** TimeLineListEntity: one point a minute from the session open to now (or the close). */
    private JsonObject timeLine(JsonObject q) {
        long[] s = session(q, b.now());
        String last = fmt(q, lastClose(q, s));
        JsonArray list = new JsonArray();
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        long n = (s[2] - s[0]) / MIN;
        for (long i = 0; i <= n; i++) {
            double v = round(q, price(q, i == n ? s[2] : s[0] + i * MIN));
            max = Math.max(max, v);
            min = Math.min(min, v);
            JsonObject item = new JsonObject();
            item.addProperty("Price", fmt(q, v));
            item.addProperty("Lastclose", last);
            item.addProperty("TimeStamp", s[0] + i * MIN);
            list.add(item);
        }
        JsonObject o = dates(q);
        o.add("list", list);
        o.addProperty("Max", (float) max);
        o.addProperty("Min", (float) min);
        o.addProperty("xau", q.get("chart").getAsString());
        o.addProperty("IsClear", false);
        return o;
    }

    /** KlineListEntity: the last 100 bars of the period that hold session minutes, oldest first. */
    private JsonObject kLine(JsonObject q, String type) {
        int per;
        switch (type) {
            case "5m": per = 5; break;
            case "15m": per = 15; break;
            case "30m": per = 30; break;
            case "1h": per = 60; break;
            case "1d": per = 1440; break;
            default: throw new Backend.Fail(400, "未知周期 " + type);
        }
        long[] s = session(q, b.now());
        long off = TimeZone.getDefault().getOffset(s[2]);
        // Intraday bars start on multiples of the period in local time; a day bar is one session.
        long start = per == 1440 ? s[0] : Math.floorDiv(s[2] + off, per * MIN) * per * MIN - off;
        List<JsonElement> bars = new ArrayList<>();
        for (int k = 0; bars.size() < 100 && k < 5000; k++, start -= per * MIN) {
            long end = Math.min(start + (per == 1440 ? s[1] - s[0] : per * MIN), s[2] + 1);
            double open = 0, high = 0, low = 0, close = 0;
            boolean any = false;
            long step = per == 1440 ? 5 * MIN : MIN;
            for (long m = start; m < end; m += step) {
                if (!inSession(q, m))
                    continue;
                double v = round(q, price(q, m + step > s[2] ? s[2] : m));
                if (!any)
                    open = high = low = v;
                high = Math.max(high, v);
                low = Math.min(low, v);
                close = v;
                any = true;
            }
            if (!any)
                continue;
            JsonObject bar = new JsonObject();
            bar.addProperty("Open", fmt(q, open));
            bar.addProperty("High", fmt(q, high));
            bar.addProperty("Low", fmt(q, low));
            bar.addProperty("Close", fmt(q, close));
            bar.addProperty("TimeStamp", start);
            bars.add(bar);
        }
        Collections.reverse(bars);
        JsonObject o = dates(q);
        JsonArray list = new JsonArray();
        bars.forEach(list::add);
        o.add("list", list);
        return o;
    }

    private String setPrompt(Map<String, String> p) {
        String xau = Backend.need(p, "xau"), devid = Backend.need(p, "devid");
        String high = Backend.need(p, "higprice"), low = Backend.need(p, "lowprice");
        if (!products.containsKey(xau))
            throw new Backend.Fail(400, "品种不存在");
        try {
            if (Double.parseDouble(high) < 0 || Double.parseDouble(low) < 0)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, "价格格式不正确");
        }
        if (Double.parseDouble(high) == 0 && Double.parseDouble(low) == 0) {
            prompts.remove(devid + "|" + xau);
            return "价格提醒已取消";
        }
        JsonObject o = prompts.computeIfAbsent(devid + "|" + xau, k -> new JsonObject());
        if (!o.has("id"))
            o.addProperty("id", String.valueOf(++promptIds));
        o.addProperty("devid", devid);
        o.addProperty("xau", xau);
        o.addProperty("higprice", high);
        o.addProperty("lowprice", low);
        o.addProperty("isdel", "0");
        o.addProperty("ts", Backend.ts(b.now()));
        return "价格提醒设置成功";
    }

    private JsonObject queryPrompt(Map<String, String> p) {
        JsonObject o = prompts.get(Backend.need(p, "devid") + "|" + Backend.need(p, "xau"));
        JsonArray list = new JsonArray();
        if (o != null)
            list.add(o);
        return Backend.list(list);
    }

    private JsonObject dates(JsonObject q) {
        JsonObject o = new JsonObject();
        JsonArray date = new JsonArray();
        date.add(q.get("open").getAsInt());
        date.add(q.get("close").getAsInt());
        o.add("date", date);
        return o;
    }

    /** The price at epoch ms t: slow and fast waves plus a little noise per 5 s around the seed price. */
    static double price(JsonObject q, long t) {
        double m = t / (double) MIN, ph = (q.get("code").getAsString().hashCode() & 0xffff) / 1000.0, w = 2 * Math.PI;
        double f = 0.35 * Math.sin(w * m / 13392 + ph) + 0.3 * Math.sin(w * m / 1440 + 2 * ph)
                + 0.15 * Math.sin(w * m / 233 + 3 * ph) + 0.1 * Math.sin(w * m / 37 + 5 * ph)
                + 0.1 * noise(q.get("code").getAsString().hashCode(), Math.floorDiv(t, 5000));
        return q.get("price").getAsDouble() * (1 + q.get("vol").getAsDouble() * f);
    }

    private static double noise(long a, long bucket) {
        long h = bucket * 0x9E3779B97F4A7C15L ^ a;
        h = (h ^ h >>> 33) * 0xff51afd7ed558ccdL;
        h = (h ^ h >>> 33) * 0xc4ceb9fe1a85ec53L;
        return ((h ^ h >>> 33) >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    /** {start, end, effective} of the session holding t, or of the last one if t is in the break. */
    static long[] session(JsonObject q, long t) {
        int o = minutes(q.get("open").getAsInt());
        long off = TimeZone.getDefault().getOffset(t), local = Math.floorDiv(t + off, MIN);
        long start = (local - Math.floorMod(local - o, 1440)) * MIN - off, end = start + length(q) * MIN;
        return new long[]{start, end, Math.min(t, end)};
    }

    private static boolean inSession(JsonObject q, long t) {
        int o = minutes(q.get("open").getAsInt()), c = minutes(q.get("close").getAsInt());
        long md = Math.floorMod(Math.floorDiv(t + TimeZone.getDefault().getOffset(t), MIN), 1440);
        return o == c || (o < c ? md >= o && md < c : md >= o || md < c);
    }

    private static int length(JsonObject q) {
        int len = Math.floorMod(minutes(q.get("close").getAsInt()) - minutes(q.get("open").getAsInt()), 1440);
        return len == 0 ? 1440 : len;
    }

    private static int minutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    /** The close of the session before this one. */
    private static double lastClose(JsonObject q, long[] s) {
        return round(q, price(q, s[1] - 1440 * MIN));
    }

    private static double round(JsonObject q, double v) {
        double scale = Math.pow(10, q.get("digits").getAsInt());
        return Math.round(v * scale) / scale;
    }

    static String fmt(JsonObject q, double v) {
        return String.format(Locale.US, "%." + q.get("digits").getAsInt() + "f", v);
    }
}
