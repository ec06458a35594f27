/*
 * Exercises the account screen that the Mine row opens, under Robolectric, against the backend the
 * base class holds as backend. Each test reaches it either through account(), which taps the row,
 * checks the intent the app produced and builds XfbTraderOperationActivity from it, or by building
 * that activity directly after seeding trades with buy and post. Fragment pages are found with
 * page(), and await re-checks a condition while the app's requests complete, so assertions read
 * views only after the backend has answered. The backend's user record, quotes and clock are
 * shared state that the tests change between steps.
 */
package com.raltalor.xfb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.activity.trader.RechargeWebViewActivity;
import com.raltalor.activity.trader.XfbTraderOperationActivity;
import com.raltalor.application.Contants;
import com.raltalor.fragment.trader.XfbCapitalFlowFragment;
import com.raltalor.fragment.trader.XfbRechargeFragment;
import com.raltalor.fragment.trader.XfbSecuritiesFragment;
import com.raltalor.fragment.trader.XfbTradingHistoryFragment;
import com.raltalor.fragment.trader.XfbWithdrawalsFragment;
import com.raltalor.utils.Des;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27–31 in the account screen the Mine 幸福宝 row opens: recharge, withdrawal, flow, history, coupons. */
public class XfbOperationTest extends XfbAppTest {

    /** Taps the Mine row of the logged-in user and builds the screen it asks for. */
    private ActivityController<XfbTraderOperationActivity> account() {
        tapXfbRow(launch(true));
        Intent intent = nextStarted();
        // Failing here means the row started some other screen; the intent is then reused so the
        // activity gets the extras the app sent.
        assertEquals(XfbTraderOperationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XfbTraderOperationActivity.class, intent).setup();
    }

    /**
     * Depth-first search for a visible TextView whose whole text equals the given text; a hidden
     * container hides its whole subtree, so text inside a GONE or INVISIBLE parent never counts.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void rechargeKeepsTheAmountLimitsAndPaysThroughTheWrappedPage() throws IOException {
        ActivityController<XfbTraderOperationActivity> c = account();
        View page = page(c.get(), XfbRechargeFragment.class);
        // Waiting for both the balance and the 支付宝 channel row means the balance request and the
        // channel list have both arrived before any amount is typed.
        await(() -> text(page, R.id.balanceText).equals("5000.00") && shows(page, "支付宝"));
        type(page, R.id.otherMoneyEdit, "5");
        page.findViewById(R.id.confirmView).performClick();
        // Below the 10-yuan minimum the toast is read at once with no await, so this rejection
        // happens on the click itself, before any request.
        assertEquals("充值金额不能小于10元...", toast());
        type(page, R.id.otherMoneyEdit, "20000");
        page.findViewById(R.id.confirmView).performClick();
        // Above the 10000 limit the toast arrives only later and is awaited; the assertNull then
        // shows no payment page was started for the rejected amount.
        await(() -> "超过单笔充值限额10000元".equals(toast()));
        assertNull(nextStarted());

        type(page, R.id.otherMoneyEdit, "300");
        page.findViewById(R.id.confirmView).performClick();
        // Peeking leaves the intent in the queue, so the nextStarted call below still receives it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals(RechargeWebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url.startsWith(Contants.Yun_TimePay_Pay + "?p="));
        // The p parameter is Des-decrypted into JSON and must carry the logged-in user's id and
        // token, here 10001 and c0ffee10001.
        JsonObject p = JsonParser.parseString(Des.getInstance().de(url.substring(url.indexOf("?p=") + 3), "")).getAsJsonObject();
        assertEquals("10001", p.get("authid").getAsString());
        assertEquals("c0ffee10001", p.get("authtoken").getAsString());
        // The web view loads the page, which pays the deposit; back on the page the balance is fetched again.
        try (InputStream in = new URL(backend.base() + Uri.parse(url).getEncodedPath() + "?p=" + url.substring(url.indexOf("?p=") + 3)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("充值成功"));
        }
        // Pausing and resuming makes the page fetch the balance again: 5000.00 plus the 300 just
        // paid gives 5300.00.
        c.pause().resume();
        await(() -> text(page, R.id.balanceText).equals("5300.00"));

        // 银联快捷 brings its own presets.
        ((RecyclerView) page.findViewById(R.id.rechargeChannelRecyclerView)).getChildAt(1).performClick();
        RecyclerView amounts = page.findViewById(R.id.amountMoneyRecyclerView);
        // Choosing the second channel must rebind the amount presets: six cells, the first reading
        // 500.
        await(() -> amounts.getChildCount() == 6 && text(amounts.getChildAt(0), R.id.denominationText).equals("500"));
    }

    /** A load-more the server refuses is asked for again: the eleventh trade and coupon still come. */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        tapXfbRow(launch(true));
        // Eleven one-lot trades of product 201, all closed at once by SellAll, give eleven history
        // records, one more than the first load shows.
        for (int i = 0; i < 11; i++)
            buy(201, 1, 1);
        post("Yun_Transaction/SellAll", AUTH);
        JsonArray coupons = backend.yunUser(MOBILE).getAsJsonArray("coupons");
        // Nine copies of the first coupon go straight into the backend's user record, so the
        // coupon list also outgrows its first load of ten.
        for (int i = 0; i < 9; i++)
            coupons.add(coupons.get(0).deepCopy());

        FragmentActivity account = Robolectric.buildActivity(XfbTraderOperationActivity.class, nextStarted()).setup().get();
        ((ViewPager) account.findViewById(R.id.viewPager)).setCurrentItem(3);
        RecyclerView trades = page(account, XfbTradingHistoryFragment.class).findViewById(R.id.listView);
        ListView list = page(account, XfbSecuritiesFragment.class).findViewById(R.id.listView);
        // Each list shows ten items on the first load plus one more adapter row, written 1 + 10
        // for the trades and 10 + 1 for the coupons.
        await(() -> trades.getAdapter().getItemCount() == 1 + 10 && list.getAdapter().getCount() == 10 + 1);
        // The next request to each of the two paths fails, so the first load-more of both lists is
        // refused.
        backend.failNext(Backend.A + "Yun_Transaction/History");
        backend.failNext(Backend.A + "Yun_Transaction/MyCashCoupons");
        int toasts = ShadowToast.shownToastCount();
        loadMore(account);
        // Each refused request shows one toast, hence two more than were counted before.
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        loadMore(account);
        // The second load-more must ask for the same page again; had a list advanced its page on
        // the failure, it would skip the eleventh item and stay at ten.
        await(() -> trades.getAdapter().getItemCount() == 1 + 11 && list.getAdapter().getCount() == 11 + 1);
    }

    /** Pulls up the trades and the coupons, as far as their footers. */
    private static void loadMore(FragmentActivity account) {
        // Calls onLoadmore directly on the two list fragments instead of dragging the SpringView,
        // so both lists request their next page together.
        for (Fragment f : account.getSupportFragmentManager().getFragments())
            if (f instanceof XfbTradingHistoryFragment || f instanceof XfbSecuritiesFragment)
                ((SpringView.OnFreshListener) f).onLoadmore();
    }

    @Test
    public void withdrawalNeedsTheTradePasswordAndTheSmsCodeAndTheSession() {
        ActivityController<XfbTraderOperationActivity> c = account();
        View page = page(c.get(), XfbWithdrawalsFragment.class);
        // The card number filled in from the backend shows the withdrawal page's data has loaded
        // before anything is typed.
        await(() -> text(page, R.id.cardnoEdit).equals("6222020200112233445"));
        type(page, R.id.amountEdit, "1000");
        type(page, R.id.traderPassWordEdit, "000000");
        // The SMS code is requested through the page and read back from the backend, so the submit
        // carries a valid code and only the password is wrong.
        page.findViewById(R.id.getCodeText).performClick();
        await(() -> backend.yunSmsCode(MOBILE) != null);
        type(page, R.id.codeEdit, backend.yunSmsCode(MOBILE));
        page.findViewById(R.id.submitView).performClick();
        // The backend rejects 000000 as the trade password; 654321 is accepted and finishes the
        // activity.
        await(() -> "交易密码错误".equals(toast()));
        type(page, R.id.traderPassWordEdit, "654321");
        page.findViewById(R.id.submitView).performClick();
        await(c.get()::isFinishing);
        // A withdrawal of 1000 from the 5000 balance leaves 4000.
        assertEquals(4000, balance(), 1e-9);

        // 05:00 is the break between sessions.
        backend.setNow(at(5, 0));
        // A fresh activity at the new backend time reads the session state again, and during the
        // break the page shows the 当前无法提现 notice.
        View closed = page(Robolectric.buildActivity(XfbTraderOperationActivity.class).setup().get(), XfbWithdrawalsFragment.class);
        await(() -> shows(closed, "当前无法提现"));
    }

    @Test
    public void aClosedTradeShowsInTheCapitalFlowAndTheHistoryBesideTheCoupons() {
        tapXfbRow(launch(true));
        // Two lots of product 201, direction 1; bought is the quote before the clock moves, so it
        // is the entry price.
        buy(201, 2, 1);
        String id = backend.yunUser(MOBILE).getAsJsonArray("open").get(0).getAsJsonObject().get("Id").getAsString();
        double bought = Double.parseDouble(backend.quote("YunCU").get("price").getAsString());
        backend.setNow(at(10, 20));
        // Moving the clock to 10:20 moves the quote; P/L is the price move times 2 lots divided by
        // 10, so a move of 15 would give 3.0.
        double pl = (Double.parseDouble(backend.quote("YunCU").get("price").getAsString()) - bought) * 2 / 10;
        post("Yun_Transaction/Sell", AUTH + "&buytransactionid=" + id);
        // An explicit sign and two decimals, with Locale.US keeping a decimal point, turn 3.0 into
        // +3.00 as the flow row shows it.
        String money = String.format(Locale.US, "%+.2f", pl);

        Activity account = Robolectric.buildActivity(XfbTraderOperationActivity.class, nextStarted()).setup().get();
        ((ViewPager) account.findViewById(R.id.viewPager)).setCurrentItem(3);
        RecyclerView flow = page(account, XfbCapitalFlowFragment.class).findViewById(R.id.listView);
        // Four flow entries are expected for this one trade, and the close P/L entry is the first
        // row.
        await(() -> flow.getAdapter().getItemCount() == 4 && flow.getChildCount() > 0);
        assertEquals("平仓盈亏", text(flow.getChildAt(0), R.id.typeText));
        assertEquals(money, text(flow.getChildAt(0), R.id.incomeText));
        assertEquals("2024-03-12", text(flow.getChildAt(0), R.id.dateText));

        View history = page(account, XfbTradingHistoryFragment.class);
        RecyclerView trades = history.findViewById(R.id.listView);
        await(() -> trades.getChildCount() == 2);
        // The summary counts 2 lots over 1 trade, and its total P/L is the same figure without the
        // plus sign.
        assertEquals("2", text(history, R.id.amountText));
        assertEquals("1", text(history, R.id.countText));
        assertEquals(money.replace("+", ""), text(history, R.id.totalprofitLossText));
        // The trade row is the second child of the list; its close time is the backend time set
        // above.
        assertEquals("云铜0.1T", text(trades.getChildAt(1), R.id.productNameText));
        assertEquals("平仓时间:  03-12  10:20", text(trades.getChildAt(1), R.id.liquidataPositionTimeText));

        ListView coupons = page(account, XfbSecuritiesFragment.class).findViewById(R.id.listView);
        await(() -> coupons.getChildCount() == 3);
        assertEquals("50", text(coupons.getChildAt(0), R.id.faceValueText));
        assertEquals("到期时间: 2099-12-31", text(coupons.getChildAt(0), R.id.endDate));
    }
}
