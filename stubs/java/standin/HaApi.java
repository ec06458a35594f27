// Stand-in backend for the app's servers, which can't be had here: the Ha (华安) platform's Ha_* endpoints (root A).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Backend.A;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Ha accounts per mobile (seed "haAccounts": password, an opening recharge, the bound card, cash
 * coupons and past trades; opening one marks the WTB user hareg 1), one session token each (a newer
 * login ends the old one; an unknown token answers 3001), the balance, open and closed orders and
 * the money log, newest first. Products are seed "haGoods" (HaGetallprdsEntity fields): an order
 * takes price + fee a lot from the balance (a coupon of the product's couponId pays one lot's
 * price), is priced at the quote now (plRatio yuan a point a lot, reversed for buy-down, type 1)
 * and closing it pays the prepayment back with the P/L. SMS codes share UserApi's codes: type 1
 * registration, 4 withdrawal; JD quick pay sends its code to the card's phone.
 */
class HaApi {
    private final Backend b;
    private final Map<String, Account> accounts = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, JsonObject> paySigns = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids;

    private static class Account {
        String mobile, password, token;
        double balance;
        JsonObject card = new JsonObject();
        final List<JsonObject> coupons = new ArrayList<>(), orders = new ArrayList<>(), log = new ArrayList<>();
    }

    HaApi(Backend b) {
        this.b = b;
        for (JsonObject s : Backend.objects(b.seed.getAsJsonArray("haAccounts")))
            seed(s);
        b.api.put(A + "Ha_User/GetCode", b.users::typedCode);
        b.api.put(A + "Ha_ModelAndView/RegisterView", this::register);
        b.api.put(A + "Ha_ModelAndView/LoginView", this::login);
        b.api.put(A + "Ha_User/QueryBalances", p -> money(account(p).balance));
        b.api.put(A + "Ha_User/QueryMyBuyList", this::positions);
        b.api.put(A + "Ha_User/CouponsCount", this::couponsCount);
        b.api.put(A + "Ha_User/QueryCustomerCoupon", p -> page(account(p).coupons, p));
        b.api.put(A + "Ha_Trade/CreateOrder", this::createOrder);
        b.api.put(A + "Ha_Trade/UpdateOrder", this::updateOrder);
        b.api.put(A + "Ha_Trade/CloseOrder", this::closeOrder);
        b.api.put(A + "Ha_Trade/QueryOrderLogList", this::history);
        b.api.put(A + "Ha_Trade/QueryMoneyLogList", p -> Backend.list(page(account(p).log, p)));
        b.api.put(A + "Ha_Account/QueryCardBind", p -> account(p).card);
        b.api.put(A + "Ha_Account/Withdraw", this::withdraw);
        b.api.put(A + "Ha_Account/JdPaySign", this::jdPaySign);
        b.api.put(A + "Ha_Account/JdPay", this::jdPay);
    }

    private void seed(JsonObject s) {
        Account a = open(str(s, "mobile"), str(s, "password"));
        a.card = s.getAsJsonObject("card").deepCopy();
        a.balance = s.get("recharge").getAsDouble();
        log(a, "充值", a.balance, b.ago(s));
        for (JsonObject c : Backend.objects(s.getAsJsonArray("coupons"))) {
            JsonObject o = new JsonObject();
            o.addProperty("couponId", str(c, "couponId"));
            o.addProperty("rechargeMoney", c.get("rechargeMoney").getAsInt());
            o.addProperty("endTime", Backend.ts(b.started + c.get("days").getAsLong() * 86400000L));
            a.coupons.add(o);
        }
        for (JsonObject t : Backend.objects(s.getAsJsonArray("trades"))) {
            JsonObject g = product(str(t, "productId")), q = b.quotes.products.get(str(g, "contract"));
            long at = b.ago(t);
            JsonObject o = buy(a, g, str(t, "type"), t.get("sl").getAsInt(), false, QuoteApi.fmt(q, QuoteApi.price(q, at)), at);
            o.addProperty("topLimit", Double.parseDouble(t.has("toplimit") ? str(t, "toplimit") : "0"));
            o.addProperty("bottomLimit", Double.parseDouble(t.has("bottomlimit") ? str(t, "bottomlimit") : "0"));
            if (t.has("closeAgo")) {
                long end = b.started - t.get("closeAgo").getAsLong() * 60000L;
                sell(a, o, QuoteApi.fmt(q, QuoteApi.price(q, end)), end);
            }
        }
        a.log.sort(Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed());
        a.orders.sort(Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed());
    }

    /** Opens an account; the WTB user of this mobile now has one (hareg 1). */
    private Account open(String mobile, String password) {
        Account a = new Account();
        a.mobile = mobile;
        a.password = password;
        for (String k : new String[]{"cardNum", "cardName", "bankName", "province", "city", "subBranch"})
            a.card.addProperty(k, "");
        accounts.put(mobile, a);
        JsonObject user = b.users.users.get(mobile);
        if (user != null)
            user.addProperty("hareg", 1);
        return a;
    }

    /** Uses up the code of this type last sent to this mobile. */
    private void useCode(String mobile, String code, String type) {
        if (!code.trim().equals(b.users.codes.get(mobile)) || !type.equals(b.users.codeTypes.get(mobile)))
            throw new Backend.Fail(400, "验证码错误");
        b.users.codes.remove(mobile);
        b.users.codeTypes.remove(mobile);
    }

    private String register(Map<String, String> p) {
        String mobile = need(p, "mobile"), password = need(p, "password");
        if (accounts.containsKey(mobile))
            throw new Backend.Fail(400, "该手机号已开通华安账户");
        if (password.length() < 6)
            throw new Backend.Fail(400, "密码不能小于6位");
        useCode(mobile, need(p, "code"), "1");
        open(mobile, password);
        return "注册成功";
    }

    /** Checks the password and answers a new token (the old one ends). */
    private String login(Map<String, String> p) {
        Account a = accounts.get(need(p, "mobile"));
        if (a == null)
            throw new Backend.Fail(400, "该手机号未开通华安账户");
        if (!a.password.equals(need(p, "password")))
            throw new Backend.Fail(400, "密码错误");
        sessions.remove(a.token);
        a.token = new BigInteger(96, random).toString(16);
        sessions.put(a.token, a);
        return a.token;
    }

    private Account account(Map<String, String> p) {
        Account a = sessions.get(p.get("access_token"));
        if (a == null)
            throw new Backend.Fail(3001, "登录已失效，请重新登录");
        return a;
    }

    private JsonObject product(String id) {
        for (JsonObject g : Backend.objects(b.seed.getAsJsonArray("haGoods")))
            if (str(g, "productId").equals(id))
                return g;
        throw new Backend.Fail(400, "商品不存在");
    }

    private static List<JsonObject> openOrders(Account a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : a.orders)
            if (!o.has("sellTime"))
                l.add(o);
        return l;
    }

    /** Open orders, each with its floating P/L at the quote now. */
    private JsonArray positions(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : openOrders(account(p))) {
            o.addProperty("plAmount", pl(o, str(b.quote(str(o, "contract")), "price")));
            list.add(o);
        }
        return list;
    }

    private static float pl(JsonObject o, String price) {
        return (float) ((Double.parseDouble(price) - Double.parseDouble(str(o, "buyPrice"))) * o.get("plRatio").getAsDouble()
                * o.get("count").getAsInt() * (o.get("buyDirection").getAsInt() == 2 ? 1 : -1));
    }

    /** HaSecuritiesNumEntity list: the coupons held per couponId. */
    private JsonArray couponsCount(Map<String, String> p) {
        Map<String, JsonObject> counts = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonObject c : account(p).coupons) {
            JsonObject n = counts.get(str(c, "couponId"));
            if (n == null) {
                counts.put(str(c, "couponId"), n = new JsonObject());
                n.addProperty("couponId", str(c, "couponId"));
                n.addProperty("num", 0);
                list.add(n);
            }
            n.addProperty("num", n.get("num").getAsInt() + 1);
        }
        return list;
    }

    private void tradable(String contract) {
        if (b.quote(contract).get("isholiday").getAsInt() == 1)
            throw new Backend.Fail(400, "休市中，暂停交易");
    }

    private String createOrder(Map<String, String> p) {
        Account a = account(p);
        JsonObject g = product(need(p, "productid"));
        String type = need(p, "type");
        int lots = Backend.num(p, "sl", 0);
        if (!type.equals("1") && !type.equals("2"))
            throw new Backend.Fail(400, "建仓方向错误");
        if (lots < 1 || lots > g.get("maxBuyAmout").getAsInt())
            throw new Backend.Fail(400, "交易手数超出范围");
        if (!str(g, "contract").equals(need(p, "contract")))
            throw new Backend.Fail(400, "合约与商品不符");
        tradable(str(g, "contract"));
        JsonObject o = buy(a, g, type, lots, "1".equals(p.get("isjuan")), str(b.quote(str(g, "contract")), "price"), b.now());
        o.addProperty("topLimit", Double.parseDouble(p.getOrDefault("toplimit", "0")));
        o.addProperty("bottomLimit", Double.parseDouble(p.getOrDefault("bottomlimit", "0")));
        return "建仓成功";
    }

    /** Opens an order at this price and time: prepayment plus fee a lot, or a coupon for one lot's prepayment. */
    private JsonObject buy(Account a, JsonObject g, String type, int lots, boolean juan, String price, long at) {
        double prepay = g.get("price").getAsDouble(), cost = (prepay + g.get("fee").getAsDouble()) * lots - (juan ? prepay : 0);
        JsonObject coupon = null;
        for (JsonObject c : a.coupons)
            if (juan && coupon == null && str(c, "couponId").equals(str(g, "couponId")))
                coupon = c;
        if (juan && coupon == null)
            throw new Backend.Fail(400, "暂无可用现金券");
        if (cost > a.balance + 1e-9)
            throw new Backend.Fail(400, "余额不足");
        a.coupons.remove(coupon);
        a.balance -= cost;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(++ids));
        o.addProperty("contract", str(g, "contract"));
        o.addProperty("productName", str(g, "name"));
        o.addProperty("weight", str(g, "weight"));
        o.addProperty("spec", str(g, "spec"));
        o.addProperty("proDesc", str(g, "name") + str(g, "weight") + str(g, "spec"));
        o.addProperty("buyDirection", Integer.parseInt(type));
        o.addProperty("count", lots);
        o.addProperty("price", prepay);
        o.addProperty("plRatio", g.get("plRatio").getAsDouble());
        o.addProperty("fee", money(g.get("fee").getAsDouble() * lots));
        o.addProperty("couponFlag", juan ? 1 : 0);
        o.addProperty("buyPrice", price);
        o.addProperty("plAmount", 0f);
        o.addProperty("addTime", Backend.ts(at));
        a.orders.add(0, o);
        log(a, "建仓" + str(o, "proDesc"), -cost, at);
        return o;
    }

    /** Closes at this price: pays back the prepayment (not one a coupon paid) plus the P/L. */
    private void sell(Account a, JsonObject o, String price, long at) {
        float pl = pl(o, price);
        double back = (o.get("count").getAsInt() - o.get("couponFlag").getAsInt()) * o.get("price").getAsDouble() + pl;
        a.balance += back;
        o.addProperty("sellPrice", price);
        o.addProperty("plAmount", pl);
        o.addProperty("sellTime", Backend.ts(at));
        log(a, "平仓" + str(o, "proDesc"), back, at);
    }

    private JsonObject order(Account a, Map<String, String> p) {
        for (JsonObject o : openOrders(a))
            if (str(o, "orderId").equals(need(p, "orderid")) && str(o, "contract").equals(need(p, "contract")))
                return o;
        throw new Backend.Fail(400, "订单不存在或已平仓");
    }

    private String updateOrder(Map<String, String> p) {
        JsonObject o = order(account(p), p);
        double top = Double.parseDouble(need(p, "toplimit")), bottom = Double.parseDouble(need(p, "bottomlimit"));
        if (top < 0 || top > 2 || bottom < 0 || bottom > 0.9)
            throw new Backend.Fail(400, "止盈止损比例超出范围");
        o.addProperty("topLimit", top);
        o.addProperty("bottomLimit", bottom);
        return "设置成功";
    }

    private String closeOrder(Map<String, String> p) {
        Account a = account(p);
        JsonObject o = order(a, p);
        tradable(str(o, "contract"));
        sell(a, o, str(b.quote(str(o, "contract")), "price"), b.now());
        return "平仓成功";
    }

    /** HaTradingHistoryEntity: a page of closed orders and the sums over all of them. */
    private JsonObject history(Map<String, String> p) {
        List<JsonObject> closed = new ArrayList<>();
        int hands = 0;
        double profit = 0;
        for (JsonObject o : account(p).orders)
            if (o.has("sellTime")) {
                closed.add(o);
                hands += o.get("count").getAsInt();
                profit += o.get("plAmount").getAsDouble();
            }
        JsonObject h = Backend.list(page(closed, p));
        h.addProperty("sumHands", String.valueOf(hands));
        h.addProperty("sumOrder", String.valueOf(closed.size()));
        h.addProperty("sumProfit", money(profit));
        return h;
    }

    /** Pays out to the bound card (the first withdrawal binds the card given); the code is a type 4 one. */
    private String withdraw(Map<String, String> p) {
        Account a = account(p);
        double amount;
        try {
            amount = Double.parseDouble(need(p, "txmoney"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, "提现金额不正确");
        }
        if (amount <= 2)
            throw new Backend.Fail(400, "提现金额必须大于2元");
        if (amount > a.balance + 1e-9)
            throw new Backend.Fail(400, "可提现余额不足");
        String cardNo = need(p, "cardno");
        if (!str(a.card, "cardNum").isEmpty() && !str(a.card, "cardNum").equals(cardNo))
            throw new Backend.Fail(400, "请提现到绑定的银行卡");
        need(p, "channel");
        useCode(a.mobile, need(p, "code"), "4");
        if (str(a.card, "cardNum").isEmpty())
            bind(a, cardNo, need(p, "account"), need(p, "bank"), need(p, "province"), need(p, "city"), need(p, "subbank"));
        a.balance -= amount;
        log(a, "提现", -amount, b.now());
        return "提现申请已提交";
    }

    /** JD quick pay, step 1: keeps the payment under a new order number and sends a code to the card's phone. */
    private String jdPaySign(Map<String, String> p) {
        Account a = account(p);
        JsonObject s = new JsonObject();
        for (String k : new String[]{"card_bank", "card_no", "card_name", "card_idno", "card_phone", "trade_amount"})
            s.addProperty(k, need(p, k));
        if (!str(s, "card_no").matches("\\d{12,19}"))
            throw new Backend.Fail(400, "银行卡号不正确");
        if (!str(s, "card_idno").matches("\\d{17}[\\dXx]"))
            throw new Backend.Fail(400, "身份证号不正确");
        if (!str(s, "card_phone").matches("1\\d{10}"))
            throw new Backend.Fail(400, "手机号码格式不正确");
        if (!str(s, "trade_amount").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(str(s, "trade_amount")) <= 0)
            throw new Backend.Fail(400, "充值金额不正确");
        s.addProperty("mobile", a.mobile);
        s.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        String ordernum = String.format("JD%d%04d", b.now() / 1000, ++ids);
        paySigns.put(ordernum, s);
        b.users.codes.put(str(s, "card_phone"), str(s, "code"));
        return ordernum;
    }

    /** JD quick pay, step 2: the signed payment with its code credits the balance (and binds an unbound card). */
    private String jdPay(Map<String, String> p) {
        Account a = account(p);
        JsonObject s = paySigns.get(need(p, "ordernum"));
        if (s == null || !str(s, "mobile").equals(a.mobile))
            throw new Backend.Fail(400, "订单不存在，请重新获取验证码");
        for (String k : new String[]{"card_bank", "card_no", "card_name", "card_idno", "card_phone", "trade_amount"})
            if (!str(s, k).equals(need(p, k)))
                throw new Backend.Fail(400, "支付信息与订单不符");
        if (!str(s, "code").equals(need(p, "trade_code").trim()))
            throw new Backend.Fail(400, "验证码错误");
        paySigns.remove(need(p, "ordernum"));
        b.users.codes.remove(str(s, "card_phone"));
        if (str(a.card, "cardNum").isEmpty())
            bind(a, str(s, "card_no"), str(s, "card_name"), need(p, "bankname"), "", "", "");
        double amount = Double.parseDouble(str(s, "trade_amount"));
        a.balance += amount;
        log(a, "京东快捷充值", amount, b.now());
        return "充值成功";
    }

    private static void bind(Account a, String no, String name, String bank, String province, String city, String sub) {
        a.card.addProperty("cardNum", no);
        a.card.addProperty("cardName", name);
        a.card.addProperty("bankName", bank);
        a.card.addProperty("province", province);
        a.card.addProperty("city", city);
        a.card.addProperty("subBranch", sub);
    }

    private static void log(Account a, String remark, double money, long at) {
        JsonObject m = new JsonObject();
        m.addProperty("addTime", Backend.ts(at));
        m.addProperty("remark", remark);
        m.addProperty("money", String.format(Locale.US, "%+.2f", money));
        a.log.add(0, m);
    }

    /** Page "page" (from 1) of "pagesize" items. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int size = Math.max(1, Backend.num(p, "pagesize", 10)), from = (Math.max(1, Backend.num(p, "page", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++)
            list.add(all.get(i));
        return list;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
