// Stand-in backend for the app's servers, which can't be had here: start-up data and content (root A).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Backend.A;
import static standin.Backend.W;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Init, banners, headlines, live posts, analysts, notices, the calendar, FAQ, classroom, banks and
 * cities. Times are the start time minus a seed item's "ago" minutes; live strategy prices and
 * calendar values are worked out from the quote function and the date asked for.
 */
class ContentApi {
    private final Backend b;
    private final JsonObject seed;

    ContentApi(Backend b) {
        this.b = b;
        this.seed = b.seed;
        Map<String, Backend.Handler> api = b.api;
        api.put(A + "Init/GetInit", p -> one(b.init()));
        api.put(A + "Banner/AppQuery", p -> seed.get("banners"));
        api.put(A + "HeadLine/AppQuery", p -> seed.get("headlines"));
        api.put(A + "Analyst/Query", p -> seed.get("analysts"));
        api.put(A + "Online/AppQuery", p -> Backend.page(posts(), p));
        api.put(A + "SysInfo/AppQuery", p -> Backend.page(notices(), p));
        api.put(A + "SysInfo/QueryByID", p -> notice(need(p, "id")));
        api.put(A + "Calendar/QueryByDate", p -> calendar(need(p, "date")));
        api.put(A + "KfType/AppQuery", p -> kfTypes(need(p, "exchange")));
        api.put(A + "KfQuestion/AppQueryByID", p -> kfQuestion(need(p, "id")));
        api.put(A + "ClassRoom/AppQuery", p -> Backend.list(seed.getAsJsonArray("classroom")));
        api.put(A + "Bank/AppQuery", p -> seed.get("banks"));
        api.put(W + "Bank/AppQuery", p -> seed.get("banks"));
        api.put(A + "Init/GetCity", p -> cities());
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** LiveEntity list, newest first; a strategy post (types 2) quotes its product's price at post time. */
    private List<JsonObject> posts() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : Backend.objects(seed.getAsJsonArray("posts"))) {
            JsonObject analyst = analyst(str(post, "userid"));
            long at = b.ago(post);
            JsonObject o = new JsonObject();
            o.addProperty("tsc", at / 1000);
            o.addProperty("userid", str(post, "userid"));
            o.addProperty("realname", str(analyst, "realname"));
            o.addProperty("position", str(analyst, "position"));
            o.addProperty("head", str(analyst, "head"));
            o.addProperty("present", str(analyst, "present"));
            o.addProperty("types", post.get("types").getAsInt());
            o.addProperty("content", str(post, "content"));
            if (post.has("xau")) {
                JsonObject q = b.quotes.products.get(post.get("xau").getAsString());
                int dis = post.get("dis").getAsInt(), sign = dis == 1 ? 1 : -1;
                double price = QuoteApi.price(q, at);
                o.addProperty("type", q.get("name").getAsString());
                o.addProperty("dis", dis);
                o.addProperty("price", QuoteApi.fmt(q, price));
                o.addProperty("yprice", QuoteApi.fmt(q, price * (1 + sign * 0.01)));
                o.addProperty("sprice", QuoteApi.fmt(q, price * (1 - sign * 0.005)));
            }
            list.add(o);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("tsc").getAsLong()).reversed());
        return list;
    }

    JsonObject analyst(String id) {
        for (JsonObject a : Backend.objects(seed.getAsJsonArray("analysts")))
            if (str(a, "id").equals(id))
                return a;
        return null;
    }

    /** NoticeEntity list, newest first. */
    private List<JsonObject> notices() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : Backend.objects(seed.getAsJsonArray("notices"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(n, "id"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("profile", str(n, "profile"));
            o.addProperty("content", str(n, "content"));
            o.addProperty("ts", Backend.ts(b.ago(n)));
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("ts").getAsString()).reversed());
        return list;
    }

    private JsonObject notice(String id) {
        for (JsonObject o : notices())
            if (str(o, "id").equals(id))
                return o;
        throw new Backend.Fail(400, "公告不存在");
    }

    /**
     * MenologyBean list for one day: the seed templates whose "weekdays" (1 = Monday) hold that day,
     * by time. Values vary with the date; the actual value shows once its time has passed.
     */
    private JsonArray calendar(String date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        Date d;
        try {
            d = day.parse(date);
        } catch (ParseException e) {
            throw new Backend.Fail(400, "日期格式不正确");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : Backend.objects(seed.getAsJsonArray("calendar"))) {
            if (!str(t, "weekdays").contains(String.valueOf(weekday)))
                continue;
            String time = str(t, "time");
            JsonObject o = new JsonObject();
            o.addProperty("title", str(t, "title"));
            o.addProperty("countryName", str(t, "countryName"));
            o.addProperty("countryCode", str(t, "countryCode"));
            o.addProperty("country", str(t, "country"));
            o.addProperty("importance", t.get("importance").getAsInt());
            o.addProperty("fb_datetime", time);
            o.addProperty("before_value", value(t, date, 0));
            o.addProperty("yq_value", value(t, date, 1));
            boolean out;
            try {
                out = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime() <= b.now();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            o.addProperty("fb_value", out ? value(t, date, 2) : "--");
            items.add(o);
        }
        items.sort(Comparator.comparing(o -> o.get("fb_datetime").getAsString()));
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** The template's base value moved by up to its spread, fixed by title, date and kind (the hash mixed, so each of them moves it). */
    private static String value(JsonObject t, String date, int kind) {
        int h = (str(t, "title") + date + kind).hashCode() * 0x9E3779B1;
        double v = t.get("base").getAsDouble() + t.get("spread").getAsDouble() * ((h >>> 16) / 32767.5 - 1);
        return String.format(Locale.US, "%.1f", v) + str(t, "unit");
    }

    /** BaseListData<CustomerEntity> of one exchange: name, img, item [{id, title}]. */
    private JsonObject kfTypes(String exchange) {
        JsonArray list = new JsonArray();
        for (JsonObject type : Backend.objects(seed.getAsJsonArray("faq"))) {
            if (!str(type, "exchange").equals(exchange))
                continue;
            JsonArray items = new JsonArray();
            for (JsonObject q : Backend.objects(type.getAsJsonArray("item"))) {
                JsonObject i = new JsonObject();
                i.addProperty("id", str(q, "id"));
                i.addProperty("title", str(q, "title"));
                items.add(i);
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", str(type, "name"));
            o.addProperty("img", str(type, "img"));
            o.add("item", items);
            list.add(o);
        }
        return Backend.list(list);
    }

    /** CustomerDetailEntity: title, content, ts. */
    private JsonObject kfQuestion(String id) {
        for (JsonObject type : Backend.objects(seed.getAsJsonArray("faq")))
            for (JsonObject q : Backend.objects(type.getAsJsonArray("item")))
                if (str(q, "id").equals(id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(q, "title"));
                    o.addProperty("content", str(q, "content"));
                    o.addProperty("ts", Backend.ts(b.ago(q)));
                    return o;
                }
        throw new Backend.Fail(400, "问题不存在");
    }

    /** CityList: Capital [{id, name}], City [{name, capitalid}] from the seed provinces. */
    private JsonObject cities() {
        JsonArray capitals = new JsonArray(), cities = new JsonArray();
        for (JsonObject prov : Backend.objects(seed.getAsJsonArray("provinces"))) {
            JsonObject cap = new JsonObject();
            cap.addProperty("id", str(prov, "id"));
            cap.addProperty("name", str(prov, "name"));
            capitals.add(cap);
            for (JsonElement city : prov.getAsJsonArray("cities")) {
                JsonObject o = new JsonObject();
                o.addProperty("name", city.getAsString());
                o.addProperty("capitalid", str(prov, "id"));
                cities.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("City", cities);
        o.add("Capital", capitals);
        return o;
    }
}
