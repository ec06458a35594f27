// Stand-in backend for the app's servers, which can't be had here: the Ji (吉交所) platform's Ji_* endpoints (root A).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static standin.Backend.A;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Ji products (seed "jiGoods": quote code to JiGetallprdsEntity list; no endpoint serves them, orders
 * name their ids) and accounts kept per mobile (seed "jiUsers": tradePassword, token, balance,
 * coupons, orders, closed ones with "closedAgo"; the WTB user of a seeded account gets jireg 1).
 * One token per account: a newer login ends the old one, an unknown token answers 403.
 * Registration and password reset first check the sum drawn by the captcha image served at
 * {@value #CAPTCHA} for the request's devid (used up by the check), then an SMS code, which is
 * also put in UserApi's codes so that Backend.smsCode shows it. A lot moves floatProfit yuan a
 * point of its quote; an order costs its deposit (unitPrice a lot, or a coupon of that face value)
 * plus the fee, and closes itself when its loss reaches stopLoss or its gain targetProfit
 * (fractions of the deposit) while the market is open.
 */
class JiApi {
    static final String CAPTCHA = "/wtbgjs/img/code.png";
    private static final long MIN = 60000L;
    private final Backend b;
    private final Map<String, Account> accounts = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, Integer> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids;

    private static class Account {
        String password, token;
        double balance;
        final List<JsonObject> open = new ArrayList<>(), closed = new ArrayList<>(), log = new ArrayList<>(), coupons = new ArrayList<>();
    }

    JiApi(Backend b) {
        this.b = b;
        for (JsonObject s : Backend.objects(b.seed.getAsJsonArray("jiUsers")))
            seed(s);
        b.api.put(A + "Ji_Registered/CheckUserMobileExisting", p -> sendCode(p, "reg"));
        b.api.put(A + "Ji_Registered/Registered", this::register);
        b.api.put(A + "Ji_Oauth/Token", this::token);
        b.api.put(A + "Ji_PasswordReset/SendVerifyCode", p -> sendCode(p, "reset"));
        b.api.put(A + "Ji_PasswordReset/DoReset", this::reset);
        b.api.put(A + "Ji_VPanUser/FindUserAccountBalance", this::balance);
        b.api.put(A + "Ji_Order/GetNotLiquidateOrder", this::held);
        b.api.put(A + "Ji_Order/FindDetailBeforBuy", this::detailBeforeBuy);
        b.api.put(A + "Ji_Order/Create", this::create);
        b.api.put(A + "Ji_Order/GetNotLiquidateOrderList", this::positions);
        b.api.put(A + "Ji_Order/LiQuiDate", this::liquidate);
        b.api.put(A + "Ji_Order/LiQuiDateAll", this::liquidateAll);
        b.api.put(A + "Ji_OrderLimit/SetPriceLimit", this::setLimit);
        b.api.put(A + "Ji_Securities/SelectDetailUser", p -> page(valid(account(p).coupons), p));
        b.api.put(A + "Ji_Trade/HistoryOrder", this::history);
        b.api.put(A + "Ji_Trade/FindAcctMoneyLog", p -> Backend.list(page(newest(account(p).log, "createTime"), p)));
    }

    /** A PNG showing "x + y = ?"; the sum is kept for this devid until a request checks it. */
    byte[] captcha(String devid) {
        int x = 1 + random.nextInt(20), y = 1 + random.nextInt(20);
        captchas.put(String.valueOf(devid), x + y);
        BufferedImage img = new BufferedImage(150, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 150, 44);
        g.setColor(new Color(0x3366CC));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString(x + " + " + y + " = ?", 10, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Checks the captcha answer, then sends a code for registering ("reg") or resetting ("reset"). */
    private String sendCode(Map<String, String> p, String purpose) {
        String mobile = need(p, "mobile");
        Integer sum = captchas.remove(String.valueOf(p.get("devid")));
        if (sum == null || !sum.toString().equals(need(p, "resultcode").trim()))
            throw new Backend.Fail(400, "计算结果错误，请刷新图片");
        if (!mobile.matches("1\\d{10}"))
            throw new Backend.Fail(400, "手机号码格式不正确");
        if (purpose.equals("reg") == accounts.containsKey(mobile))
            throw new Backend.Fail(400, purpose.equals("reg") ? "该手机号已开通吉交所账户" : "该手机号未开通吉交所账户");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, purpose + code);
        b.users.codes.put(mobile, code);
        return "验证码已发送";
    }

    private void useCode(String mobile, String code, String purpose) {
        if (!(purpose + code.trim()).equals(codes.get(mobile)))
            throw new Backend.Fail(400, "验证码错误");
        codes.remove(mobile);
        b.users.codes.remove(mobile, code.trim());
    }

    private String register(Map<String, String> p) {
        String mobile = need(p, "mobile"), password = need(p, "tradePassword");
        JsonObject user = b.users.known(mobile);
        if (password.length() < 6)
            throw new Backend.Fail(400, "交易密码不能小于6位");
        useCode(mobile, need(p, "verifyCode"), "reg");
        Account a = new Account();
        a.password = password;
        accounts.put(mobile, a);
        user.addProperty("jireg", 1);
        return "注册成功";
    }

    /** JiUserEntity with a new access_token; the account's previous token ends. */
    private JsonObject token(Map<String, String> p) {
        Account a = accounts.get(need(p, "mobile"));
        if (a == null)
            throw new Backend.Fail(400, "该手机号未开通吉交所账户");
        if (!a.password.equals(need(p, "tradePassword")))
            throw new Backend.Fail(400, "交易密码错误");
        sessions.remove(a.token);
        a.token = new BigInteger(96, random).toString(16);
        sessions.put(a.token, a);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", a.token);
        return o;
    }

    private String reset(Map<String, String> p) {
        String mobile = need(p, "mobile"), password = need(p, "newPassword");
        if (password.length() < 6)
            throw new Backend.Fail(400, "密码不能小于6位");
        useCode(mobile, need(p, "verifyCode"), "reset");
        accounts.get(mobile).password = password;
        return "密码重置成功";
    }

    /** The account of the request's access_token, after closing its orders that reached a limit. */
    private Account account(Map<String, String> p) {
        Account a = sessions.get(p.get("access_token"));
        if (a == null)
            throw new Backend.Fail(403, "吉交所登录已失效，请重新登录");
        for (JsonObject o : new ArrayList<>(a.open)) {
            double pl = pl(o, price(str(o, "productNo"), b.now())), deposit = o.get("tradeDeposit").getAsDouble();
            float sl = o.get("stopLoss").getAsFloat(), tp = o.get("targetProfit").getAsFloat();
            if (!closed(str(o, "productNo")) && (sl > 0 && pl <= -sl * deposit || tp > 0 && pl >= tp * deposit))
                close(a, o, b.now());
        }
        return a;
    }

    /** JiAccountBalanceEntity: the deposits of open orders paid from the balance are frozen. */
    private JsonObject balance(Map<String, String> p) {
        Account a = account(p);
        double frozen = 0;
        for (JsonObject o : a.open)
            if (str(o, "useTicket").equals("0"))
                frozen += o.get("tradeDeposit").getAsDouble();
        JsonObject r = new JsonObject();
        r.addProperty("frozenBalance", money(frozen));
        r.addProperty("totalBalance", money(a.balance + frozen));
        r.addProperty("useableBalance", money(a.balance));
        return r;
    }

    /** JiNotLiquidateOrderEntity: lots held per product and direction. */
    private JsonObject held(Map<String, String> p) {
        Account a = account(p);
        JsonArray list = new JsonArray();
        for (JsonObject g : products())
            for (int type = 1; type <= 2; type++)
                if (held(a, g, type) > 0) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", g.get("id").getAsInt());
                    s.addProperty("type", type);
                    s.addProperty("buyAmount", held(a, g, type));
                    list.add(s);
                }
        JsonObject r = new JsonObject();
        r.add("buyamount", list);
        return r;
    }

    private static int held(Account a, JsonObject g, int type) {
        int n = 0;
        for (JsonObject o : a.open)
            if (str(o, "productId").equals(str(g, "id")) && o.get("tradeType").getAsInt() == type)
                n += Integer.parseInt(str(o, "amount"));
        return n;
    }

    /** JiSecuritiesEntity: coupons of the product's deposit, and whether none of its open orders uses one. */
    private JsonObject detailBeforeBuy(Map<String, String> p) {
        Account a = account(p);
        JsonObject g = product(need(p, "productid"));
        JsonObject r = new JsonObject();
        r.addProperty("ticketAmount", coupons(a, g).size());
        r.addProperty("canUseTicket", ticketOrder(a, g) ? 0 : 1);
        return r;
    }

    private String create(Map<String, String> p) {
        Account a = account(p);
        JsonObject g = product(need(p, "productId"));
        int type = Backend.num(p, "tradeType", 0), amount = Backend.num(p, "amount", 0);
        int stopLoss = Backend.num(p, "stopLoss", 0), targetProfit = Backend.num(p, "targetProfit", 0);
        boolean ticket = "1".equals(p.get("useTicket"));
        if (type != 1 && type != 2)
            throw new Backend.Fail(400, "建仓方向错误");
        if (closed(str(g, "productNo")))
            throw new Backend.Fail(400, "休市中，暂停交易");
        if (amount < 1 || held(a, g, type) + amount > g.get("maxBuyAmout").getAsInt())
            throw new Backend.Fail(400, "超过最大可交易手数");
        if (stopLoss < 0 || stopLoss > g.get("maxSValue").getAsInt() || stopLoss % 10 != 0)
            throw new Backend.Fail(400, "止损范围0-" + g.get("maxSValue").getAsInt() + "%");
        if (targetProfit < 0 || targetProfit > g.get("maxYValue").getAsInt() || targetProfit % 10 != 0)
            throw new Backend.Fail(400, "止盈范围0-" + g.get("maxYValue").getAsInt() + "%");
        List<JsonObject> coupons = coupons(a, g);
        if (ticket && amount != 1)
            throw new Backend.Fail(400, "使用赢家券交易，每次只能建仓1手");
        if (ticket && (coupons.isEmpty() || ticketOrder(a, g)))
            throw new Backend.Fail(400, "暂无可用赢家券");
        double cost = num(g, "tradeFee") * amount + (ticket ? 0 : num(g, "unitPrice") * amount);
        if (cost > a.balance + 1e-9)
            throw new Backend.Fail(400, "余额不足");
        if (ticket)
            a.coupons.remove(coupons.get(0));
        open(a, g, type, amount, stopLoss, targetProfit, ticket, b.now());
        return "建仓成功";
    }

    /** JiNotLiquidateOrderListEntity: open orders with their P/L at the quotes now, and the total. */
    private JsonObject positions(Map<String, String> p) {
        JsonArray list = new JsonArray();
        double total = 0;
        for (JsonObject o : account(p).open) {
            double pl = pl(o, price(str(o, "productNo"), b.now()));
            JsonObject c = o.deepCopy();
            c.addProperty("profitOrLoss", money(pl));
            list.add(c);
            total += pl;
        }
        JsonObject r = Backend.list(list);
        r.addProperty("totalProfitLoss", money(total));
        return r;
    }

    private String liquidate(Map<String, String> p) {
        Account a = account(p);
        JsonObject o = order(a, need(p, "orderId"));
        if (closed(str(o, "productNo")))
            throw new Backend.Fail(400, "休市中，暂停交易");
        close(a, o, b.now());
        return "平仓成功";
    }

    private String liquidateAll(Map<String, String> p) {
        Account a = account(p);
        if (a.open.isEmpty())
            throw new Backend.Fail(400, "暂无持仓订单");
        for (JsonObject o : a.open)
            if (closed(str(o, "productNo")))
                throw new Backend.Fail(400, "休市中，暂停交易");
        for (JsonObject o : new ArrayList<>(a.open))
            close(a, o, b.now());
        return "平仓成功";
    }

    /** Whole percents within the product's ranges (take-profit 0-200, stop-loss 0-90), kept as fractions. */
    private String setLimit(Map<String, String> p) {
        JsonObject o = order(account(p), need(p, "orderId")), g = product(str(o, "productId"));
        int targetProfit = Backend.num(p, "targetProfit", -1), stopLoss = Backend.num(p, "stopLoss", -1);
        if (targetProfit < 0 || targetProfit > g.get("maxYValue").getAsInt())
            throw new Backend.Fail(400, "止盈范围0-" + g.get("maxYValue").getAsInt() + "%");
        if (stopLoss < 0 || stopLoss > g.get("maxSValue").getAsInt())
            throw new Backend.Fail(400, "止损范围0-" + g.get("maxSValue").getAsInt() + "%");
        o.addProperty("targetProfit", targetProfit / 100f);
        o.addProperty("stopLoss", stopLoss / 100f);
        return "设置成功";
    }

    /** JiTradingHistoryEntity: a page of closed orders, newest first, and totals over all of them. */
    private JsonObject history(Map<String, String> p) {
        List<JsonObject> all = newest(account(p).closed, "liquidateTime");
        int lots = 0;
        double pl = 0;
        for (JsonObject h : all) {
            lots += Integer.parseInt(str(h, "amount"));
            pl += h.get("profitOrLoss").getAsDouble();
        }
        JsonObject total = new JsonObject();
        total.addProperty("amount", String.valueOf(lots));
        total.addProperty("count", String.valueOf(all.size()));
        total.addProperty("totalprofitLoss", money(pl));
        JsonObject r = Backend.list(page(all, p));
        r.add("total", total);
        return r;
    }

    /** Opens an order (TraderPosition fields) at the quote of time at and pays its cost from the balance. */
    private JsonObject open(Account a, JsonObject g, int type, int amount, int stopLoss, int targetProfit, boolean ticket, long at) {
        double price = price(str(g, "productNo"), at), deposit = num(g, "unitPrice") * amount, fee = num(g, "tradeFee") * amount;
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++ids));
        o.addProperty("orderNo", String.format("JI%d%04d", at / 1000, ids));
        o.addProperty("productId", str(g, "id"));
        o.addProperty("productName", str(g, "productName"));
        o.addProperty("productNo", str(g, "productNo"));
        o.addProperty("pamount", str(g, "amount"));
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("punit", str(g, "unit"));
        o.addProperty("buildPositionPrice", fmt(str(g, "productNo"), price));
        o.addProperty("liquidatePositionPrice", "");
        o.addProperty("tradeFee", money(fee));
        o.addProperty("tradeType", type);
        o.addProperty("tradeDeposit", deposit);
        o.addProperty("brokenPrice", fmt(str(g, "productNo"), price - (type == 1 ? 1 : -1) * num(g, "unitPrice") / num(g, "floatProfit")));
        o.addProperty("useTicket", ticket ? "1" : "0");
        o.addProperty("targetProfit", targetProfit / 100f);
        o.addProperty("stopLoss", stopLoss / 100f);
        o.addProperty("buildPositionTime", at);
        o.addProperty("liquidateType", "");
        a.open.add(0, o);
        a.balance -= fee + (ticket ? 0 : deposit);
        log(a, 1, -(fee + (ticket ? 0 : deposit)), at);
        return o;
    }

    /** Closes at the quote of time at: the deposit plus P/L comes back (with a coupon only a gain), never below 0. */
    private void close(Account a, JsonObject o, long at) {
        double price = price(str(o, "productNo"), at), pl = pl(o, price);
        double back = Math.max(0, pl + (str(o, "useTicket").equals("1") ? 0 : o.get("tradeDeposit").getAsDouble()));
        a.open.remove(o);
        a.balance += back;
        JsonObject h = new JsonObject();
        h.addProperty("productName", str(o, "productName") + str(o, "pamount") + str(o, "punit"));
        h.addProperty("tradeType", o.get("tradeType").getAsInt());
        h.addProperty("amount", str(o, "amount"));
        h.addProperty("buildPositionPrice", Double.parseDouble(str(o, "buildPositionPrice")));
        h.addProperty("liquidatePositionPrice", price);
        h.addProperty("tradeFee", str(o, "tradeFee"));
        h.addProperty("profitOrLoss", Math.round(pl * 100) / 100.0);
        h.addProperty("liquidateTime", at);
        a.closed.add(h);
        log(a, 2, back, at);
    }

    /** A money log entry (CapitalFlowItem): type 1 build, 2 close, 3 recharge. */
    private static void log(Account a, int type, double money, long at) {
        JsonObject m = new JsonObject();
        m.addProperty("createTime", at);
        m.addProperty("income", money(Math.max(0, money)));
        m.addProperty("pay", money(Math.max(0, -money)));
        m.addProperty("type", type);
        a.log.add(m);
    }

    /** A seeded account: its orders replayed in time order after a recharge that leaves the seed balance. */
    private void seed(JsonObject s) {
        Account a = new Account();
        a.password = str(s, "tradePassword");
        a.token = str(s, "token");
        accounts.put(str(s, "mobile"), a);
        sessions.put(a.token, a);
        JsonObject user = b.users.users.get(str(s, "mobile"));
        if (user != null)
            user.addProperty("jireg", 1);
        for (JsonObject c : Backend.objects(s.getAsJsonArray("coupons"))) {
            JsonObject k = new JsonObject();
            k.addProperty("sum", c.get("sum").getAsInt());
            k.addProperty("endDate", day(b.started + c.get("days").getAsLong() * 1440 * MIN));
            a.coupons.add(k);
        }
        List<JsonObject> orders = Backend.objects(s.getAsJsonArray("orders"));
        orders.sort(Comparator.comparingLong(b::ago));
        for (JsonObject o : orders) {
            JsonObject order = open(a, product(str(o, "productId")), o.get("tradeType").getAsInt(), o.get("amount").getAsInt(), 0, 0, false, b.ago(o));
            if (o.has("closedAgo"))
                close(a, order, b.started - o.get("closedAgo").getAsLong() * MIN);
        }
        log(a, 3, s.get("balance").getAsDouble() - a.balance, (orders.isEmpty() ? b.started : b.ago(orders.get(0))) - MIN);
        a.balance = s.get("balance").getAsDouble();
    }

    private JsonObject order(Account a, String id) {
        for (JsonObject o : a.open)
            if (str(o, "id").equals(id))
                return o;
        throw new Backend.Fail(400, "订单不存在或已平仓");
    }

    private List<JsonObject> products() {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : b.seed.getAsJsonObject("jiGoods").entrySet())
            l.addAll(Backend.objects(e.getValue().getAsJsonArray()));
        return l;
    }

    private JsonObject product(String id) {
        for (JsonObject g : products())
            if (str(g, "id").equals(id))
                return g;
        throw new Backend.Fail(400, "商品不存在");
    }

    /** The account's coupons not yet past their end date, soonest first. */
    private List<JsonObject> valid(List<JsonObject> coupons) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : coupons)
            if (str(c, "endDate").compareTo(day(b.now())) >= 0)
                l.add(c);
        l.sort(Comparator.comparing(c -> str(c, "endDate")));
        return l;
    }

    private List<JsonObject> coupons(Account a, JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : valid(a.coupons))
            if (c.get("sum").getAsDouble() == num(g, "unitPrice"))
                l.add(c);
        return l;
    }

    private static boolean ticketOrder(Account a, JsonObject g) {
        for (JsonObject o : a.open)
            if (str(o, "productId").equals(str(g, "id")) && str(o, "useTicket").equals("1"))
                return true;
        return false;
    }

    private double pl(JsonObject o, double price) {
        return (price - Double.parseDouble(str(o, "buildPositionPrice"))) * num(product(str(o, "productId")), "floatProfit")
                * Integer.parseInt(str(o, "amount")) * (o.get("tradeType").getAsInt() == 1 ? 1 : -1);
    }

    /** The quote's price at time t (held at the session's close outside it). */
    private double price(String code, long t) {
        JsonObject q = b.quotes.products.get(code);
        return Double.parseDouble(fmt(code, QuoteApi.price(q, QuoteApi.session(q, t)[2])));
    }

    private boolean closed(String code) {
        return b.quote(code).get("isholiday").getAsInt() == 1;
    }

    /** Page pageno (from 1) of pagesize (default 10) items. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int size = Math.max(1, Backend.num(p, "pagesize", 10)), from = (Math.max(1, Backend.num(p, "pageno", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++)
            list.add(all.get(i));
        return list;
    }

    private static List<JsonObject> newest(List<JsonObject> all, String timeKey) {
        List<JsonObject> l = new ArrayList<>(all);
        l.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        return l;
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    private String fmt(String code, double v) {
        return QuoteApi.fmt(b.quotes.products.get(code), v);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
