// Stand-in backend for the app's servers, which can't be had here: the shop (Wlsc) endpoints (root W).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Backend.W;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Shop products (seed "wlscGoods": quote code to WlscGetallprdsEntity list), delivery specs (seed
 * "wlscSpecs"), and the shop accounts kept per mobile: opened by the first SMS login from the seed
 * "wlscAccount" (balance, coupon counts, addresses), one session token each (a newer login or an
 * unknown token answers -99), orders, money log and deliveries. SMS codes share UserApi's codes
 * (type 2 login, 4 delivery). The shop's bank list is in ContentApi.
 */
class WlscApi {
    private final Backend b;
    private final Map<String, Account> accounts = new HashMap<>(), sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids;

    private static class Account {
        String token;
        double balance;
        JsonArray coupons, addresses;
        final List<JsonObject> orders = new ArrayList<>(), moneyLog = new ArrayList<>(), deliveries = new ArrayList<>();
    }

    WlscApi(Backend b) {
        this.b = b;
        b.api.put(W + "Ha_Product/GetProducts", p -> b.seed.get("wlscGoods"));
        b.api.put(W + "Ha_User/GetCode", b.users::typedCode);
        b.api.put(W + "Ha_ModelAndView/LoginView", this::login);
        b.api.put(W + "Ha_User/QueryBalances", p -> money(account(p).balance));
        b.api.put(W + "Ha_User/CouponsCount", p -> account(p).coupons);
        b.api.put(W + "Ha_Trade/CreateOrder", this::createOrder);
        b.api.put(W + "Ha_User/QueryMyBuyList", this::positions);
        b.api.put(W + "Ha_Trade/QueryOrderLogList", p -> Backend.list(page(closed(account(p)), p, "page", "pagesize")));
        b.api.put(W + "Ha_Trade/QueryMoneyLogList", p -> Backend.list(page(account(p).moneyLog, p, "page", "pagesize")));
        b.api.put(W + "Ha_Delivery/GetDeliveryOrders", p -> page(account(p).deliveries, p, "stno", "etno"));
        b.api.put(W + "Ha_Delivery/GetDeliverySpecification", p -> specs(need(p, "contract")));
        b.api.put(W + "Ha_Delivery/CreateDeliveryOrder", this::createDelivery);
        b.api.put(W + "Ha_Delivery/PayDeliveryOrder", this::payDelivery);
        b.api.put(W + "Ha_Address/QueryAddress", p -> account(p).addresses);
        b.api.put(W + "Ha_Address/SaveAddress", this::saveAddress);
    }

    /** Uses up a code of this type sent to this mobile (null: to any mobile). */
    private void useCode(String mobile, String code, String type) {
        for (Map.Entry<String, String> e : b.users.codes.entrySet())
            if ((mobile == null || mobile.equals(e.getKey())) && e.getValue().equals(code.trim())
                    && type.equals(b.users.codeTypes.get(e.getKey()))) {
                b.users.codes.remove(e.getKey());
                b.users.codeTypes.remove(e.getKey());
                return;
            }
        throw new Backend.Fail(400, "验证码错误");
    }

    /** Checks the login code, opens the account on first login, and answers a new token (the old one ends). */
    private String login(Map<String, String> p) {
        String mobile = need(p, "mobile");
        useCode(mobile, need(p, "code"), "2");
        Account a = accounts.computeIfAbsent(mobile, m -> open(m));
        sessions.remove(a.token);
        a.token = new BigInteger(96, random).toString(16);
        sessions.put(a.token, a);
        return a.token;
    }

    private Account open(String mobile) {
        JsonObject seed = b.seed.getAsJsonObject("wlscAccount").deepCopy();
        Account a = new Account();
        a.balance = seed.get("balance").getAsDouble();
        a.coupons = seed.getAsJsonArray("coupons");
        a.addresses = seed.getAsJsonArray("addresses");
        for (JsonElement e : a.addresses) {
            e.getAsJsonObject().addProperty("id", String.valueOf(++ids));
            e.getAsJsonObject().addProperty("receivingMobile", mobile);
        }
        return a;
    }

    private Account account(Map<String, String> p) {
        Account a = sessions.get(p.get("access_token"));
        if (a == null)
            throw new Backend.Fail(-99, "登录已失效，请重新登录");
        return a;
    }

    /** Opens an order: prepayment plus fee per lot from the balance, or one lot's prepayment from a coupon. */
    private String createOrder(Map<String, String> p) {
        Account a = account(p);
        JsonObject g = product(need(p, "productid"));
        String type = need(p, "type");
        int lots = Backend.num(p, "sl", 0);
        if (!type.equals("1") && !type.equals("2"))
            throw new Backend.Fail(400, "建仓方向错误");
        if (lots < 1 || lots > g.get("maxBuyAmout").getAsInt())
            throw new Backend.Fail(400, "交易手数超出范围");
        JsonObject q = b.quote(str(g, "contract"));
        if (q.get("isholiday").getAsInt() == 1)
            throw new Backend.Fail(400, "休市中，暂停交易");
        double price = g.get("price").getAsDouble(), cost = (price + g.get("fee").getAsDouble()) * lots;
        boolean juan = "1".equals(p.get("isjuan"));
        JsonObject coupon = null;
        for (JsonElement e : a.coupons)
            if (str(e.getAsJsonObject(), "couponId").equals(str(g, "couponId")))
                coupon = e.getAsJsonObject();
        if (juan && (coupon == null || coupon.get("num").getAsInt() < 1))
            throw new Backend.Fail(400, "暂无可用现金券");
        if (juan)
            cost -= price;
        if (cost > a.balance + 1e-9)
            throw new Backend.Fail(400, "余额不足");
        if (juan)
            coupon.addProperty("num", coupon.get("num").getAsInt() - 1);
        a.balance -= cost;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(++ids));
        o.addProperty("orderNum", String.format("WL%d%04d", b.now() / 1000, ids));
        o.addProperty("orderType", 0);
        o.addProperty("buyDirection", Integer.parseInt(type));
        o.addProperty("productId", str(g, "productId"));
        o.addProperty("productName", str(g, "name"));
        o.addProperty("proDesc", str(g, "name") + str(g, "weight") + str(g, "spec"));
        o.addProperty("contract", str(g, "contract"));
        o.addProperty("weight", g.get("weight").getAsDouble());
        o.addProperty("spec", str(g, "spec"));
        o.addProperty("plRatio", g.get("plRatio").getAsFloat());
        o.addProperty("buyPrice", str(q, "price"));
        o.addProperty("buyMoney", str(g, "price"));
        o.addProperty("fee", str(g, "fee"));
        o.addProperty("count", String.valueOf(lots));
        o.addProperty("topLimit", p.getOrDefault("toplimit", "0"));
        o.addProperty("bottomLimit", p.getOrDefault("bottomlimit", "0"));
        o.addProperty("couponFlag", juan ? 1 : 0);
        o.addProperty("addTime", Backend.ts(b.now()));
        a.orders.add(0, o);
        log(a, 101, o, -cost, "建仓");
        return "建仓成功";
    }

    /** Open orders, each with its floating P/L at the quote now (plRatio yuan a point a lot). */
    private JsonArray positions(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : account(p).orders)
            if (o.get("orderType").getAsInt() == 0) {
                double move = Double.parseDouble(str(b.quote(str(o, "contract")), "price")) - Double.parseDouble(str(o, "buyPrice"));
                o.addProperty("plAmount", (float) (move * o.get("plRatio").getAsDouble() * Integer.parseInt(str(o, "count"))
                        * (o.get("buyDirection").getAsInt() == 2 ? 1 : -1)));
                list.add(o);
            }
        return list;
    }

    private static List<JsonObject> closed(Account a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : a.orders)
            if (o.has("sellTime"))
                l.add(o);
        return l;
    }

    private JsonArray specs(String contract) {
        JsonArray s = b.seed.getAsJsonObject("wlscSpecs").getAsJsonArray(contract);
        if (s == null)
            throw new Backend.Fail(400, "合约不存在");
        return s;
    }

    private JsonObject order(Account a, Map<String, String> p) {
        for (JsonObject o : a.orders)
            if (str(o, "orderId").equals(need(p, "orderid")))
                return o;
        throw new Backend.Fail(400, "订单不存在");
    }

    /** Only an open spot order bought without a coupon can be taken as goods (again while unpaid). */
    private String createDelivery(Map<String, String> p) {
        JsonObject o = order(account(p), p);
        if (o.get("orderType").getAsInt() > 1 || o.get("buyDirection").getAsInt() != 2 || o.get("couponFlag").getAsInt() != 0
                || !str(o, "contract").equals(need(p, "contract")))
            throw new Backend.Fail(400, "该订单不能提货");
        o.addProperty("orderType", 1);
        return "提货单已创建";
    }

    /**
     * Pays a created delivery: goods (buy price × lots) plus the processing fee of the spec of the
     * order's weight (fee × buy price × lots), less the prepayments held; the balance pays what it
     * can, the rest is financed. The order ends (order log) and a delivery record is kept.
     */
    private String payDelivery(Map<String, String> p) {
        Account a = account(p);
        JsonObject o = order(a, p), spec = null;
        if (o.get("orderType").getAsInt() != 1)
            throw new Backend.Fail(400, "请先创建提货单");
        if (!str(o, "count").equals(need(p, "num")))
            throw new Backend.Fail(400, "提货数量不符");
        for (JsonElement e : specs(str(o, "contract")))
            if (str(e.getAsJsonObject(), "id").equals(need(p, "deliveryid"))
                    && e.getAsJsonObject().get("weight").getAsDouble() == o.get("weight").getAsDouble())
                spec = e.getAsJsonObject();
        if (spec == null)
            throw new Backend.Fail(400, "提货规格不符");
        useCode(null, need(p, "code"), "4");
        double lots = Double.parseDouble(str(o, "count")), price = Double.parseDouble(str(o, "buyPrice"));
        double process = spec.get("fee").getAsDouble() * price * lots;
        double due = Math.max(0, price * lots + process - Double.parseDouble(str(o, "buyMoney")) * lots), paid = Math.min(a.balance, due);
        a.balance -= paid;
        o.addProperty("orderType", 2);
        o.addProperty("sellTime", Backend.ts(b.now()));
        o.addProperty("plAmount", 0f);
        JsonObject d = new JsonObject();
        d.addProperty("name", str(o, "productName"));
        d.addProperty("weight", new DecimalFormat("0.##").format(o.get("weight").getAsDouble() * lots) + str(o, "spec"));
        d.addProperty("deliveryMoney", money(process));
        d.addProperty("createdTime", Backend.ts(b.now()));
        a.deliveries.add(0, d);
        log(a, 301, o, -paid, "提货付款" + str(o, "productName"));
        return "提货成功";
    }

    /** Adds an address (id "", the first one becomes the default) or changes the one with this id. */
    private JsonObject saveAddress(Map<String, String> p) {
        Account a = account(p);
        JsonObject addr = null;
        String id = p.getOrDefault("id", "");
        for (JsonElement e : a.addresses)
            if (str(e.getAsJsonObject(), "id").equals(id))
                addr = e.getAsJsonObject();
        if (addr == null && !id.isEmpty())
            throw new Backend.Fail(400, "地址不存在");
        if (addr == null) {
            addr = new JsonObject();
            addr.addProperty("id", String.valueOf(++ids));
            addr.addProperty("flag", a.addresses.size() == 0 ? 1 : 0);
            a.addresses.add(addr);
        }
        addr.addProperty("receivingName", need(p, "receivingname"));
        addr.addProperty("receivingMobile", need(p, "receivingmobile"));
        addr.addProperty("receivingAddress", need(p, "receivingaddress"));
        addr.addProperty("postCode", need(p, "postcode"));
        return addr;
    }

    private JsonObject product(String id) {
        for (Map.Entry<String, JsonElement> e : b.seed.getAsJsonObject("wlscGoods").entrySet())
            for (JsonElement g : e.getValue().getAsJsonArray())
                if (str(g.getAsJsonObject(), "productId").equals(id))
                    return g.getAsJsonObject();
        throw new Backend.Fail(400, "商品不存在");
    }

    private void log(Account a, int payType, JsonObject o, double money, String remark) {
        JsonObject m = new JsonObject();
        m.addProperty("payType", payType);
        m.addProperty("buyDirection", o.get("buyDirection").getAsInt());
        m.addProperty("proDesc", str(o, "proDesc"));
        m.addProperty("count", str(o, "count"));
        m.addProperty("remark", remark);
        m.addProperty("addTime", Backend.ts(b.now()));
        m.addProperty("money", money(money));
        m.addProperty("balance", money(a.balance));
        a.moneyLog.add(0, m);
    }

    /** Page number (from 1) of size items, newest first. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p, String pageKey, String sizeKey) {
        int size = Math.max(1, Backend.num(p, sizeKey, 10)), from = (Math.max(1, Backend.num(p, pageKey, 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++)
            list.add(all.get(i));
        return list;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
