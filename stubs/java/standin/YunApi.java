// Stand-in backend for the app's servers, which can't be had here: the Xfb platform's Yun_* endpoints (root A).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Backend.A;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Xfb products (seed "yunGoods": quote code to XfbGetallprdsEntity list), recharge channels (seed
 * "yunChannels"), the agreement (seed "yunProtocol") and accounts (seed "yunUsers": AuthId,
 * AuthToken, cellphone, passwords, the XfbUserInfoEntity "info" holding CashBalance, the bank
 * "card" and cash "coupons"); each account also keeps its open positions, closed trades and
 * capital flow, newest first. A position takes Price + SellCommissionAmount a lot from the
 * balance and is priced at the quote now; closing it pays back Price a lot plus the P/L
 * (price move × FuctuateAmount × lots ÷ FuctuatePrice, reversed for buy-down). Trading and
 * withdrawals need the session open. SMS codes are kept per cellphone with their sendsmstype.
 * A call whose authid/authtoken match no account answers 401, which logs the app's Xfb session out.
 */
class YunApi {
    private static final int PAGE = 10;
    private final Backend b;
    final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, JsonObject> deposits = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids;

    YunApi(Backend b) {
        this.b = b;
        for (JsonObject a : accounts())
            for (String list : new String[]{"open", "closed", "flows"})
                a.add(list, new JsonArray());
        b.api.put(A + "Yun_Transaction/Goods", p -> b.seed.get("yunGoods"));
        b.api.put(A + "Yun_Article/GetProtocol", p -> b.seed.get("yunProtocol"));
        b.api.put(A + "Yun_Auth/Login", this::login);
        b.api.put(A + "Yun_User/Register", this::register);
        b.api.put(A + "Yun_SMS/Send", this::sendSms);
        b.api.put(A + "Yun_User/YunGet", p -> account(p).get("info"));
        b.api.put(A + "Yun_User/Forgetpassword", p -> reset(p, "5", "newpassword", "password"));
        b.api.put(A + "Yun_User/Forgettransactionpassword", p -> {
            if (!"0".equals(p.get("authid")))
                account(p);
            return reset(p, "4", "newtransactionpassword", "transactionpassword");
        });
        b.api.put(A + "Yun_Transaction/MyList", p -> account(p).get("open"));
        b.api.put(A + "Yun_Transaction/Buy", this::buy);
        b.api.put(A + "Yun_Transaction/UpdateBuy", this::updateBuy);
        b.api.put(A + "Yun_Transaction/Sell", this::sell);
        b.api.put(A + "Yun_Transaction/SellAll", this::sellAll);
        b.api.put(A + "Yun_Transaction/MyCashCoupons", p -> rows(account(p).getAsJsonArray("coupons"), p));
        b.api.put(A + "Yun_Transaction/History", this::history);
        b.api.put(A + "Yun_Account/Details", p -> rows(account(p).getAsJsonArray("flows"), p));
        b.api.put(A + "Yun_TimePay/YunList", p -> b.seed.get("yunChannels"));
        b.api.put(A + "Yun_Deposit/Dotransaction", this::deposit);
        b.pages.put(A + "Yun_TimePay/Pay", this::pay);
        b.api.put(A + "Yun_Withdrawdeposit/YunGet", this::card);
        b.api.put(A + "Yun_Withdrawdeposit/Dotransaction", this::withdraw);
    }

    private List<JsonObject> accounts() {
        return Backend.objects(b.seed.getAsJsonArray("yunUsers"));
    }

    /** The account of the request's authid/authtoken. */
    JsonObject account(Map<String, String> p) {
        String id = need(p, "authid"), token = need(p, "authtoken");
        for (JsonObject a : accounts())
            if (str(a, "AuthId").equals(id) && str(a, "AuthToken").equals(token))
                return a;
        throw new Backend.Fail(401, "登录已失效，请重新登录");
    }

    /** The account opened with this cellphone, or null. */
    JsonObject byPhone(String cellphone) {
        for (JsonObject a : accounts())
            if (str(a, "cellphone").equals(cellphone))
                return a;
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject a = byPhone(need(p, "cellphone"));
        if (a == null)
            throw new Backend.Fail(400, "该手机号未开通幸福宝账户");
        if (!str(a, "password").equals(need(p, "password")))
            throw new Backend.Fail(400, "登录密码错误");
        JsonObject u = new JsonObject();
        for (String key : new String[]{"UserProfileId", "AccountId"})
            u.addProperty(key, a.get("AuthId").getAsInt());
        for (String key : new String[]{"PopArticlesId", "AlipayUserId", "WeixinUserId", "ErrorCode"})
            u.addProperty(key, 0);
        u.addProperty("IsSuccess", true);
        u.addProperty("ErrorMessage", "");
        u.addProperty("Expries", Backend.ts(b.now() + 30 * 86400000L));
        u.addProperty("AuthId", a.get("AuthId").getAsInt());
        u.addProperty("AuthToken", str(a, "AuthToken"));
        return u;
    }

    private String sendSms(Map<String, String> p) {
        String phone = need(p, "cellphone"), type = need(p, "sendsmstype");
        if (!phone.matches("1\\d{10}"))
            throw new Backend.Fail(400, "手机号码格式不正确");
        if (!type.matches("[1245]"))
            throw new Backend.Fail(400, "短信类型错误");
        if (type.equals("1") && byPhone(phone) != null)
            throw new Backend.Fail(400, "该手机号已开通幸福宝账户");
        if (type.equals("2") && !str(account(p), "cellphone").equals(phone))
            throw new Backend.Fail(400, "请使用开户手机号");
        if ((type.equals("4") || type.equals("5")) && byPhone(phone) == null)
            throw new Backend.Fail(400, "该手机号未开通幸福宝账户");
        codes.put(phone, new String[]{type, String.format("%06d", random.nextInt(1000000))});
        return "验证码已发送";
    }

    /** Uses up the code of this type last sent to this cellphone. */
    private void useCode(String phone, String type, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(type))
            throw new Backend.Fail(400, "请先获取验证码");
        if (!c[1].equals(code.trim()))
            throw new Backend.Fail(400, "验证码错误");
        codes.remove(phone);
    }

    private static String password(Map<String, String> p, String key) {
        String v = need(p, key);
        if (v.length() < 6)
            throw new Backend.Fail(400, "密码不能少于6位");
        return v;
    }

    private String register(Map<String, String> p) {
        String phone = need(p, "cellphone"), password = password(p, "password"), trade = password(p, "transactionpassword");
        String name = need(p, "realname"), idcard = need(p, "idcard");
        if (!idcard.matches("\\d{17}[\\dXx]"))
            throw new Backend.Fail(400, "身份证号码格式不正确");
        if (byPhone(phone) != null)
            throw new Backend.Fail(400, "该手机号已开通幸福宝账户");
        useCode(phone, "1", need(p, "verifycode"));
        int id = 10001;
        for (JsonObject a : accounts())
            id = Math.max(id, a.get("AuthId").getAsInt() + 1);
        JsonObject a = new JsonObject(), info = new JsonObject(), card = new JsonObject();
        a.addProperty("AuthId", id);
        a.addProperty("AuthToken", String.format("%08x%04x", random.nextInt(), id));
        a.addProperty("cellphone", phone);
        a.addProperty("password", password);
        a.addProperty("transactionpassword", trade);
        a.addProperty("referee", p.getOrDefault("refereeusercode", ""));
        info.addProperty("Id", String.valueOf(id));
        info.addProperty("FriendlyName", name);
        info.addProperty("UserCode", "XF" + id);
        info.addProperty("CellPhone", phone);
        info.addProperty("CashBalance", money(0));
        info.addProperty("RealName", name);
        info.addProperty("Token", str(a, "AuthToken"));
        info.addProperty("hasTransactionPassword", true);
        info.addProperty("IsRealNameAuthenticated", true);
        a.add("info", info);
        for (String key : new String[]{"BankName", "BankAccountNumber", "UnitedBankNumber"})
            card.addProperty(key, "");
        card.addProperty("BankAccountUserName", name);
        a.add("card", card);
        for (String list : new String[]{"coupons", "open", "closed", "flows"})
            a.add(list, new JsonArray());
        b.seed.getAsJsonArray("yunUsers").add(a);
        return "注册成功";
    }

    private String reset(Map<String, String> p, String type, String key, String field) {
        String phone = need(p, "cellphone"), v = password(p, key);
        JsonObject a = byPhone(phone);
        if (a == null)
            throw new Backend.Fail(400, "该手机号未开通幸福宝账户");
        useCode(phone, type, need(p, "verifycode"));
        a.addProperty(field, v);
        return "密码已重置";
    }

    // ---- trading ----

    private JsonObject goods(String id) {
        for (Map.Entry<String, JsonElement> e : b.seed.getAsJsonObject("yunGoods").entrySet())
            for (JsonElement g : e.getValue().getAsJsonArray())
                if (str(g.getAsJsonObject(), "Id").equals(id))
                    return g.getAsJsonObject();
        throw new Backend.Fail(400, "商品不存在");
    }

    private JsonObject tradingQuote(String code) {
        JsonObject q = b.quote(code);
        if (q.get("isholiday").getAsInt() == 1)
            throw new Backend.Fail(400, "休市中，无法交易");
        return q;
    }

    private static void preset(JsonObject g, String array, String value) {
        for (JsonElement e : g.getAsJsonArray(array))
            if (e.getAsString().equals(value))
                return;
        throw new Backend.Fail(400, "止盈止损设置无效");
    }

    private String buy(Map<String, String> p) {
        JsonObject a = account(p), g = goods(need(p, "transactiongoodsid"));
        int lots = Backend.num(p, "buynumber", 0), held = 0;
        String type = need(p, "buytype"), stopDeficit = need(p, "stopdeficit"), stopProfit = need(p, "stopprofit");
        if (!type.matches("[12]"))
            throw new Backend.Fail(400, "建仓方向错误");
        preset(g, "StopDeficitSetArray", stopDeficit);
        preset(g, "StopProfitSetArray", stopProfit);
        for (JsonObject o : Backend.objects(a.getAsJsonArray("open")))
            if (o.get("TransactionGoodsId").getAsInt() == g.get("Id").getAsInt())
                held += o.get("BuyNumber").getAsInt();
        if (lots < 1 || held + lots > g.get("MaxStorageNumber").getAsInt())
            throw new Backend.Fail(400, "超过最大持仓手数");
        JsonObject q = tradingQuote(str(g, "Code"));
        double margin = lots * g.get("Price").getAsDouble(), fee = lots * g.get("SellCommissionAmount").getAsDouble();
        if (margin + fee > balance(a) + 1e-9)
            throw new Backend.Fail(400, "余额不足");
        JsonObject o = new JsonObject();
        o.addProperty("Id", String.valueOf(++ids));
        o.addProperty("TransactionNumber", "B" + stamp("yyyyMMddHHmmss") + ids);
        o.addProperty("UserId", str(a, "AuthId"));
        o.addProperty("CreateTime", Backend.ts(b.now()));
        o.addProperty("TransactionGoodsId", g.get("Id").getAsInt());
        o.addProperty("TransactionGoodsName", str(g, "Name") + str(g, "Model"));
        o.addProperty("TransactionGoodsCode", str(g, "Code"));
        o.addProperty("TransactionGoodsModel", str(g, "Model"));
        o.addProperty("TransactionGoodsPrice", g.get("Price").getAsDouble());
        o.addProperty("TransactionGoodsFuctuateAmount", str(g, "FuctuateAmount"));
        o.addProperty("TransactionGoodsFuctuatePrice", g.get("FuctuatePrice").getAsDouble());
        o.addProperty("BuyType", Integer.parseInt(type));
        o.addProperty("BuyTypeName", type.equals("1") ? "买涨" : "买跌");
        o.addProperty("BuyPrice", str(q, "price"));
        o.addProperty("BuyNumber", lots);
        o.addProperty("BuyAmount", money(margin));
        o.addProperty("StopProfit", Integer.parseInt(stopProfit));
        o.addProperty("StopDeficit", Integer.parseInt(stopDeficit));
        o.addProperty("State", "1");
        o.addProperty("StateName", "持仓中");
        o.addProperty("SellCommissionAmount", money(fee));
        o.addProperty("UseCashCoupon", "true".equals(p.get("usecashcoupon")));
        o.addProperty("AccountBlanceAfterBuy", money(balance(a) - margin - fee));
        a.getAsJsonArray("open").add(o);
        flow(a, "建仓保证金", -margin);
        flow(a, "交易手续费", -fee);
        return "建仓成功";
    }

    private JsonObject position(JsonObject a, String id) {
        for (JsonObject o : Backend.objects(a.getAsJsonArray("open")))
            if (str(o, "Id").equals(id))
                return o;
        throw new Backend.Fail(400, "持仓单不存在");
    }

    private String updateBuy(Map<String, String> p) {
        JsonObject o = position(account(p), need(p, "orderid"));
        JsonObject g = goods(str(o, "TransactionGoodsId"));
        String stopProfit = need(p, "stopprofit"), stopDeficit = need(p, "stopdeficit");
        preset(g, "StopProfitSetArray", stopProfit);
        preset(g, "StopDeficitSetArray", stopDeficit);
        o.addProperty("StopProfit", Integer.parseInt(stopProfit));
        o.addProperty("StopDeficit", Integer.parseInt(stopDeficit));
        return "设置成功";
    }

    private String sell(Map<String, String> p) {
        JsonObject a = account(p);
        close(a, position(a, need(p, "buytransactionid")), "手动平仓");
        return "平仓成功";
    }

    private String sellAll(Map<String, String> p) {
        JsonObject a = account(p);
        List<JsonObject> open = Backend.objects(a.getAsJsonArray("open"));
        if (open.isEmpty())
            throw new Backend.Fail(400, "当前没有持仓单");
        for (JsonObject o : open)
            tradingQuote(str(o, "TransactionGoodsCode"));
        for (JsonObject o : open)
            close(a, o, "一键平仓");
        return "平仓成功";
    }

    /** Closes at the quote now: the margin and the P/L go to the balance, the trade to the history. */
    private void close(JsonObject a, JsonObject o, String how) {
        String sellPrice = str(tradingQuote(str(o, "TransactionGoodsCode")), "price");
        double move = Double.parseDouble(sellPrice) - Double.parseDouble(str(o, "BuyPrice"));
        double pl = move * Double.parseDouble(str(o, "TransactionGoodsFuctuateAmount")) * o.get("BuyNumber").getAsInt()
                / o.get("TransactionGoodsFuctuatePrice").getAsDouble() * (o.get("BuyType").getAsInt() == 1 ? 1 : -1);
        double margin = Double.parseDouble(str(o, "BuyAmount"));
        a.getAsJsonArray("open").remove(o);
        flow(a, "平仓返还保证金", margin);
        flow(a, "平仓盈亏", pl);
        JsonObject h = new JsonObject();
        h.addProperty("Id", String.valueOf(++ids));
        h.addProperty("BuyTransactionId", str(o, "Id"));
        h.addProperty("BuyTransactionNumber", str(o, "TransactionNumber"));
        h.addProperty("TransactionGoodsId", str(o, "TransactionGoodsId"));
        h.addProperty("TransactionGoodsName", str(o, "TransactionGoodsName"));
        h.addProperty("BuyType", o.get("BuyType").getAsInt());
        h.addProperty("BuyTypeName", str(o, "BuyTypeName"));
        h.addProperty("BuyPrice", str(o, "BuyPrice"));
        h.addProperty("BuyNumber", str(o, "BuyNumber"));
        h.addProperty("BuyTime", str(o, "CreateTime").replace(' ', 'T'));
        h.addProperty("AccountBlanceAfterBuy", str(o, "AccountBlanceAfterBuy"));
        h.addProperty("TransactionAmount", str(o, "BuyAmount"));
        h.addProperty("SellPrice", sellPrice);
        h.addProperty("SellNumber", str(o, "BuyNumber"));
        h.addProperty("SellTypeName", how);
        h.addProperty("SellTime", stamp("yyyy-MM-dd'T'HH:mm:ss"));
        h.addProperty("ProfitAmount", money(pl));
        h.addProperty("SellCommissionAmount", str(o, "SellCommissionAmount"));
        h.addProperty("AccountBlanceAfterSell", money(balance(a)));
        h.addProperty("StopProfit", str(o, "StopProfit"));
        h.addProperty("StopDeficit", str(o, "StopDeficit"));
        a.getAsJsonArray("closed").add(h);
    }

    /** XfbTradingHistoryEntity: one page of closed trades, newest first, and the totals of all. */
    private JsonObject history(Map<String, String> p) {
        JsonArray closed = account(p).getAsJsonArray("closed");
        int lots = 0;
        double pl = 0, fee = 0;
        for (JsonObject h : Backend.objects(closed)) {
            lots += Integer.parseInt(str(h, "BuyNumber"));
            pl += Double.parseDouble(str(h, "ProfitAmount"));
            fee += Double.parseDouble(str(h, "SellCommissionAmount"));
        }
        JsonObject report = rows(closed, p), stats = new JsonObject(), o = new JsonObject();
        report.addProperty("pagesize", PAGE);
        report.addProperty("totalcount", String.valueOf(closed.size()));
        stats.addProperty("UserId", str(account(p), "AuthId"));
        stats.addProperty("TotalTransactionCount", String.valueOf(closed.size()));
        stats.addProperty("TotalBuyNumber", String.valueOf(lots));
        stats.addProperty("TotalProfitAmount", money(pl));
        stats.addProperty("TotalCommissionAmount", money(fee));
        o.add("BuyTransactionReport", report);
        o.add("BuyTransactionStatisticsReport", stats);
        return o;
    }

    // ---- money ----

    private static double balance(JsonObject a) {
        return Double.parseDouble(str(a.getAsJsonObject("info"), "CashBalance"));
    }

    /** Changes the balance and writes the capital flow row. */
    private void flow(JsonObject a, String type, double amount) {
        a.getAsJsonObject("info").addProperty("CashBalance", money(balance(a) + amount));
        JsonObject f = new JsonObject();
        f.addProperty("CreateTime", stamp("yyyy-MM-dd'T'HH:mm:ss"));
        f.addProperty("AmountChangeTypeName", type);
        f.addProperty("ChangeAmount", String.format(Locale.US, "%+.2f", amount));
        a.getAsJsonArray("flows").add(f);
    }

    private String deposit(Map<String, String> p) {
        JsonObject a = account(p), channel = null;
        for (JsonObject c : Backend.objects(b.seed.getAsJsonArray("yunChannels")))
            if (str(c, "Id").equals(need(p, "channel")))
                channel = c;
        if (channel == null)
            throw new Backend.Fail(400, "充值渠道不存在");
        double amount = amount(p, "depositamount");
        if (amount < 10)
            throw new Backend.Fail(400, "充值金额不能小于10元");
        if (amount > Double.parseDouble(str(channel, "MaxAmountSingle")))
            throw new Backend.Fail(400, "超过单笔充值限额" + str(channel, "MaxAmountSingle") + "元");
        JsonObject d = new JsonObject();
        d.addProperty("id", "D" + stamp("yyyyMMddHHmmss") + (++ids));
        d.addProperty("AuthId", str(a, "AuthId"));
        d.addProperty("amount", amount);
        deposits.put(str(d, "id"), d);
        return str(d, "id");
    }

    /** The payment page: pays the deposit of the p's id into its account once. */
    private String pay(Map<String, String> p) {
        JsonObject a = account(p), d = deposits.get(need(p, "id"));
        if (d == null || !str(d, "AuthId").equals(str(a, "AuthId")))
            throw new Backend.Fail(400, "充值订单不存在");
        if (d.has("paid"))
            throw new Backend.Fail(400, "该订单已支付");
        d.addProperty("paid", true);
        flow(a, "在线充值", d.get("amount").getAsDouble());
        return "充值成功，" + money(d.get("amount").getAsDouble()) + "元已到账";
    }

    private boolean withdrawTime() {
        return b.quote(b.seed.getAsJsonObject("yunGoods").keySet().iterator().next()).get("isholiday").getAsInt() == 0;
    }

    private JsonObject card(Map<String, String> p) {
        JsonObject c = account(p).getAsJsonObject("card").deepCopy();
        c.addProperty("IsTransactionTime", withdrawTime());
        return c;
    }

    private String withdraw(Map<String, String> p) {
        JsonObject a = account(p);
        double amount = amount(p, "withdrawdepositamount");
        if (!withdrawTime())
            throw new Backend.Fail(400, "当前无法提现");
        if (!str(a, "transactionpassword").equals(need(p, "transactionpassword")))
            throw new Backend.Fail(400, "交易密码错误");
        useCode(str(a, "cellphone"), "2", need(p, "verifycode"));
        if (amount <= 0 || amount > balance(a) + 1e-9)
            throw new Backend.Fail(400, "可提现余额不足");
        JsonObject card = a.getAsJsonObject("card");
        card.addProperty("BankName", need(p, "bankname"));
        card.addProperty("BankAccountNumber", need(p, "bankaccountnumber"));
        card.addProperty("UnitedBankNumber", need(p, "UnitedBankNumber"));
        card.addProperty("BankAccountUserName", need(p, "bankaccountusername"));
        flow(a, "提现", -amount);
        return "提现申请已提交";
    }

    private static double amount(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(need(p, key));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, "金额格式不正确");
        }
    }

    /** {rows: page "page" (from 1) of the list, newest first, page: n}. */
    private static JsonObject rows(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, Backend.num(p, "page", 1));
        JsonArray rows = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * PAGE; i >= 0 && rows.size() < PAGE; i--)
            rows.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("page", page);
        return o;
    }

    private String stamp(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(b.now()));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
