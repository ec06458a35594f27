/*
 * Robolectric tests of the home screen and of the quote-order editor, run against the test
 * backend. Most tests seed the backend and the shared preferences, start the launcher or call
 * home(), then click views and read the next started Intent to see where each one leads. drag()
 * builds raw touch events to reorder rows in QuotesEditActivity, and the test then checks the JSON
 * stored under "quotes_edit_key". The SharedPreferencesUtil and ApplicationData singletons carry
 * state from one screen to the next. orderPolls() takes a baseline set of threads so that polls
 * left running by earlier tests are not counted.
 */
package com.raltalor.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltalor.R;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.mine.CustomerServiceActivity;
import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.activity.other.QuotesEditActivity;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.activity.trader.XfbFastTraderActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 7: the home page and the quote order. */
public class HomeTest extends ScreenTest {
    /**
     * The WTB user whose stored session and Yun open orders the tests seed.
     */
    private static final String MOBILE = "13800000000";

    @Test
    public void homeShowsBannersHeadlinesAndTheXfbProfitLossAndOpensItsButtons() {
        // Fixes the backend clock before price() reads any quote, so the prices used for the
        // orders match the prices the screen later shows.
        backend.setNow(AT);
        double cu = price("YunCU"), ag = price("YunAG");
        // Buy prices are offsets from the current quotes, so the expected total of 50 holds
        // whatever prices the backend seeds. The Id joins the code and the buyType, which keeps
        // the two orders distinct.
        backend.yunUser(MOBILE).getAsJsonArray("open").add(order("YunCU", cu - 30, 1, 2));
        backend.yunUser(MOBILE).getAsJsonArray("open").add(order("YunAG", ag - 10, 2, 1));
        // Stores a guide version code, the WTB session and an Xfb session. The launcher then goes
        // on to MainActivity logged in, and the Xfb open-order poll has an AuthId and AuthToken to
        // use.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42)
                .putString("userInfo", backend.user(MOBILE).toString())
                .putString("XFB_USER_INFO", "{\"AuthId\":10001,\"AuthToken\":\"c0ffee10001\"}").commit();
        start(LauncherActivity.class, null);
        MainActivity main = (MainActivity) next(1500);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        // The profit-loss read below needs both the three quote cells and the polled open orders
        // in ApplicationData.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3 && ApplicationData.getInstance().mXfbNotLiquidateOrderEntity != null));

        // Selects the second cell. The total still covers both orders: 30 x 1 x 2 = 60 up, plus
        // -10 x 1 x 1 = -10 down, which gives 50.
        grid.getChildAt(1).performClick();
        // (cu - (cu - 30)) x 1 x 2 lots up, plus ((ag - 10) - ag) x 1 x 1 lot down
        assertEquals("50", text(main.findViewById(R.id.mainFragmentLayout), R.id.positionGainAndLossText));

        // The banner's first child is taken to be its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // page() returns null while the carousel scrolls, so this also waits for a page to come to
        // rest.
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3 && page(pages) != null));
        page(pages).performClick();
        // Banner URLs end in banner1 to banner3, and getCurrentItem() is zero-based, hence the +1.
        assertTrue(next().getStringExtra("url").endsWith("/wtbgjs/web/banner" + (pages.getCurrentItem() + 1)));
        TextSwitcher headlines = (TextSwitcher) main.findViewById(R.id.headlinesTodayTextView);
        // Waits for the ticker to show this headline. Clicking it must then open WebActivity on
        // the headline2 URL.
        assertTrue(AppHost.waitFor(() -> "铜价回落，下游采购意愿回升".equals(((TextView) headlines.getCurrentView()).getText().toString())));
        headlines.getCurrentView().performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/wtbgjs/web/headline2"));

        // Each button is checked through the Intent it starts. next() consumes that Intent, so
        // every click needs its own next().
        main.findViewById(R.id.positionClickView).performClick();
        assertEquals(TradePositionActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.customerServiceView).performClick();
        assertEquals(CustomerServiceActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.traderViewBuy).performClick();
        Intent buy = next();
        assertEquals(XfbFastTraderActivity.class.getName(), buy.getComponent().getClassName());
        // The buy page gets the product of the cell selected above.
        assertEquals("YunCU", buy.getStringExtra("xau"));
        assertEquals(274, buy.getIntExtra("buySell", 0));
    }

    @Test
    public void profitLossIsMaskedAndButtonsAskForLoginWhileLoggedOut() {
        // home() here leaves no stored session, so the user is logged out.
        MainActivity main = home();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        grid.getChildAt(2).performClick();
        // While logged out, the profit-loss is masked rather than computed.
        assertEquals("******", text(main.findViewById(R.id.mainFragmentLayout), R.id.positionGainAndLossText));
        // The position view leads to the WTB login instead of TradePositionActivity.
        main.findViewById(R.id.positionClickView).performClick();
        Intent login = next();
        assertEquals(WtbLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void draggedQuoteOrderIsStoredAndTheHomeGridFollows() {
        MainActivity main = home();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        // Selects 吉银 in the home grid, so the test can later show that the selection follows the
        // product and not its index.
        grid.getChildAt(1).performClick();
        Activity edit = start(QuotesEditActivity.class, null);
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.recyclerView);
        assertEquals("云白银,吉银,华安银", names(rows));

        // Moves 云白银 from the top row to the bottom row.
        drag(rows, 0, 2);
        assertEquals("吉银,华安银,云白银", names(rows));
        edit.findViewById(R.id.title_right_layout).performClick();
        assertTrue(edit.isFinishing());
        // Each entry maps a product to its new location: 吉银 moves to 0, 华安银 to 1, and 云白银 to 2.
        assertEquals("{\"1\":{\"name\":\"吉银\",\"exchange\":1,\"location\":0},\"2\":{\"name\":\"华安银\",\"exchange\":2,\"location\":1},"
                        + "\"3\":{\"name\":\"云白银\",\"exchange\":3,\"location\":2}}",
                SharedPreferencesUtil.getInstance().getSharedPreferences().getString("quotes_edit_key", ""));
        // Gives the home grid time to rebuild from the stored order. 吉银 was selected at index 1
        // and now sits at index 0, so the selection line moves with it.
        AppHost.run(200);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.selectLineView).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.selectLineView).getVisibility());

        // A fresh editor must read the stored order rather than the feed's default order.
        Activity again = start(QuotesEditActivity.class, null);
        assertEquals("吉银,华安银,云白银", names((RecyclerView) again.findViewById(R.id.recyclerView)));
    }

    @Test
    public void withoutCachedQuotesTheOrderListWaitsForTheFeed() {
        backend.setNow(AT);
        // No quotes are cached here, so the rows can appear only once a feed reply arrives.
        Activity edit = start(QuotesEditActivity.class, null);
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 3));
        assertEquals("云白银,吉银,华安银", names(rows));
    }

    @Test
    public void doneBeforeTheFeedBuiltTheListLeavesTheStoredOrderAlone() {
        // No quotes cached (not even by a poll an earlier test's screen left running) and none arrive.
        noNetwork("hangqing_rep");
        ApplicationData.getInstance().setmQuotesEntity(null);
        Activity edit = start(QuotesEditActivity.class, null);
        edit.findViewById(R.id.title_right_layout).performClick();
        assertTrue(edit.isFinishing());
        // The default "" comes back, so the key was never written and Done made no change.
        assertEquals("", SharedPreferencesUtil.getInstance().getSharedPreferences().getString("quotes_edit_key", ""));
    }

    @Test
    public void headlinesTurnOnWhenTheListComesBackShorter() throws Exception {
        MainActivity main = home();
        TextSwitcher headlines = (TextSwitcher) main.findViewById(R.id.headlinesTodayTextView);
        // Waits until one of the ticker's two views holds the third headline, which is removed
        // next.
        assertTrue(AppHost.waitFor(() -> titles(headlines).contains("沥青库存连续三周下降")));
        // The list comes back with two items. The pause and resume that follow make main ask for
        // headlines again.
        backend.seed().getAsJsonArray("headlines").remove(2);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // The clock stands still, so only the shorter list's answer turns the title.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !titles(headlines).contains("白银早盘"); ) {
            // The sleep gives the fetch thread time to run, and idle() then runs the callbacks it
            // posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(titles(headlines).contains("白银早盘震荡走高，关注3880一线压力"));
    }

    @Test
    public void pausedMainStopsTheXfbOrderPollAlsoAfterANewIntent() throws Exception {
        // Taken before anything starts, so only this test's poll thread is counted.
        Set<Thread> before = orderPolls(Collections.emptySet());
        backend.setNow(AT);
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42)
                .putString("userInfo", backend.user(MOBILE).toString())
                .putString("XFB_USER_INFO", "{\"AuthId\":10001,\"AuthToken\":\"c0ffee10001\"}").commit();
        start(LauncherActivity.class, null);
        AppHost.run(1500);
        // A controller is used so the test can drive the lifecycle by hand.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next()).setup();
        // The Xfb order poll has to be running before the lifecycle sequence can show that it
        // stops.
        assertTrue(AppHost.waitFor(() -> !orderPolls(before).isEmpty()));
        main.get().findViewById(R.id.liveImage).performClick();
        // The final pause must stop the poll even though onNewIntent and a resume came between the
        // first pause and the last.
        main.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).resume().pause();
        AppHost.run(1000);
        // A stopped poll ends after its 10 s wait.
        Thread.sleep(11000);
        assertEquals(Collections.emptySet(), orderPolls(before));
    }

    /** The Xfb open-order poll threads running now, other than those of earlier tests. */
    private static Set<Thread> orderPolls(Set<Thread> earlier) {
        // Threads are matched by the inner class name, and dead threads are left out.
        Set<Thread> polls = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getClass().getName().endsWith("XfbNotLiquidateOrderService$MyThread") && !earlier.contains(t))
                polls.add(t);
        return polls;
    }

    /** The titles the ticker's two views hold. */
    private static String titles(TextSwitcher headlines) {
        // The ticker swaps between two views, so both are joined with "|" and a contains() check
        // matches whichever view is current.
        return ((TextView) headlines.getChildAt(0)).getText() + "|" + ((TextView) headlines.getChildAt(1)).getText();
    }

    /** The banner page in view (none while the carousel moves). */
    private static View page(ViewPager pages) {
        // A page is in view when its left edge equals the pager's scroll offset. While the pager
        // moves, no child lines up, so null is returned.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getLeft() == pages.getScrollX())
                return pages.getChildAt(i);
        return null;
    }

    private double price(String code) {
        // The backend keeps prices as strings.
        return Double.parseDouble(backend.quote(code).get("price").getAsString());
    }

    private static JsonObject order(String code, double buyPrice, int buyType, int lots) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", code + buyType);
        o.addProperty("TransactionGoodsCode", code);
        // A fluctuate amount and price of 1 match the "x 1" factors in the profit-loss comment
        // above.
        o.addProperty("TransactionGoodsFuctuateAmount", "1");
        o.addProperty("TransactionGoodsFuctuatePrice", 1.0);
        o.addProperty("BuyPrice", String.valueOf(buyPrice));
        o.addProperty("BuyType", buyType);
        o.addProperty("BuyNumber", lots);
        return o;
    }

    private static Intent next() {
        // Robolectric removes the Intent it returns and gives null once no started activity is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String names(RecyclerView rows) {
        // Lets the adapter lay out first, then joins the visible rows' names with commas.
        AppHost.run(100);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++)
            s.append(i > 0 ? "," : "").append(text(rows.getChildAt(i), R.id.nameText));
        return s.toString();
    }

    /** Long-presses row from, moves the finger onto row to and lifts it. */
    private static void drag(RecyclerView rows, int from, int to) {
        View a = rows.getChildAt(from), b = rows.getChildAt(to);
        // The finger stays in the centre column. It starts at the middle of the from row and ends
        // 5 px below the middle of the to row, so the drop lands past that row's midline.
        float x = rows.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, end = b.getTop() + b.getHeight() / 2f + 5;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger still long enough for the long press that starts the drag.
        AppHost.run(800);
        // Ten evenly spaced moves: with y = 50 and end = 250, step s lands at 50 + 20 * s.
        for (int s = 1; s <= 10; s++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (end - y) * s / 10, 0));
            AppHost.run(100);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // Lets the drop finish before the rows are read.
        AppHost.run(1000);
    }
}
