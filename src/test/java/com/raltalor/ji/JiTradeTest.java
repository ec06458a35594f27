/*
 * Robolectric tests of the Ji trading screens, each run with a Ji session logged in at launch
 * time. They cover the fast-trade screen, Main's poll of open orders, and three tabs of
 * TraderOperationActivity. operations(tab) passes the gate to start TraderOperationActivity,
 * switches its ViewPager to the tab and runs the app for one second. list() then finds that tab's
 * fragment by class and waits until its listView holds more than one child view. The text
 * overloads read a TextView under an activity or under a row view.
 */
package com.raltalor.ji;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.FastTraderActivity;
import com.raltalor.activity.trader.TraderOperationActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.fragment.trader.CapitalFlowFragment;
import com.raltalor.fragment.trader.SecuritiesFragment;
import com.raltalor.fragment.trader.TradingHistoryFragment;
import com.raltalor.utils.user.JiUserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JiTradeTest extends JiTest {

    /** ApplicationData.mJiGetallprdsEntity (the product list) is filled by nothing, so no lots and no limits can be chosen. */
    @Test
    public void fastTraderOpensThroughTheGateAndShowsTheQuoteButHasNoProductsToOrder() {
        // A login time of now keeps the session inside its 59-minute limit.
        launch(MOBILE, System.currentTimeMillis());
        // Requests the fast-trade screen for JiAG on the sell side; started() checks that the next
        // started activity is FastTraderActivity.
        FastTraderActivity.actionActivity(main, "JiAG", FastTraderActivity.SELL);
        FastTraderActivity trader = started(FastTraderActivity.class);
        assertEquals("吉银", text(trader, R.id.titleText));
        assertTrue(((RadioButton) trader.findViewById(R.id.sellRadioButton)).isChecked());
        String price = backend.quote("JiAG").get("price").getAsString();
        // The quote shown must match what the backend reports for JiAG at the fixed clock.
        assertTrue(AppHost.waitFor(() -> price.equals(text(trader, R.id.quotesPriceText))));

        trader.findViewById(R.id.targetProfitAddView).performClick();
        trader.findViewById(R.id.stopLossAddView).performClick();
        assertEquals("无", text(trader, R.id.targetProfitText));
        assertEquals("无", text(trader, R.id.stopLossText));
        ((EditText) trader.findViewById(R.id.handlNumberEditText)).setText("1");
        trader.findViewById(R.id.submitView).performClick();
        // The toast appears at once, with no wait, so this check happens before any order request.
        assertEquals("超过最大可交易手数...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPollsTheOpenOrdersEverySecondAndBroadcastsThem() {
        launch(MOBILE, System.currentTimeMillis());
        // Main fills this entity from its order poll; the wait covers the first poll after launch.
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().mJiNotLiquidateOrderListEntity != null));
        JiNotLiquidateOrderListEntity orders = ApplicationData.getInstance().mJiNotLiquidateOrderListEntity;
        // The seeded account has two open orders; position 0 is the newest, a JiAG order with
        // trade type 2 and amount "4".
        assertEquals(2, orders.getList().size());
        JiNotLiquidateOrderListEntity.TraderPosition newest = orders.getList().get(0);
        assertEquals("JiAG", newest.getProductNo());
        assertEquals(2, newest.getTradeType());
        assertEquals("4", newest.getAmount());
        // Polled orders are also broadcast as udp_quotes_boradcast with type 200.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals("udp_quotes_boradcast") && i.getIntExtra("type", 0) == 200));

        // Ten minutes on at a time, until the silver price differs: the next poll brings new P/L.
        String price = backend.quote("JiAG").get("price").getAsString();
        while (price.equals(backend.quote("JiAG").get("price").getAsString()))
            backend.setNow(backend.now() + 600000L);
        // The check compares by reference: a later poll must replace the entity with a new object,
        // not just leave the old one.
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().mJiNotLiquidateOrderListEntity != orders));
        // The replacement still holds the same two orders.
        assertEquals(2, ApplicationData.getInstance().mJiNotLiquidateOrderListEntity.getList().size());
    }

    @Test
    public void capitalFlowListsTheMoneyLogNewestFirst() {
        // Tab 0: nine money-log rows, the newest first, a 建仓 entry of -46.00.
        RecyclerView list = list(operations(0), CapitalFlowFragment.class);
        assertEquals(9, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("建仓", text(first, R.id.typeText));
        assertEquals("-46.00", text(first, R.id.incomeText));
    }

    @Test
    public void tradeHistoryShowsTheTotalsAndTheClosedOrders() {
        RecyclerView list = list(operations(1), TradingHistoryFragment.class);
        // Row 0 is the totals row, 9 and 3, so the adapter's 4 items are that row plus three
        // closed orders.
        assertEquals("9", text(list.getLayoutManager().findViewByPosition(0), R.id.amountText));
        assertEquals("3", text(list.getLayoutManager().findViewByPosition(0), R.id.countText));
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1, right after the totals row, is the newest closed order.
        View newest = list.getLayoutManager().findViewByPosition(1);
        assertEquals("吉银0.15kg", text(newest, R.id.productNameText));
        assertEquals("买涨", text(newest, R.id.tradeTypeView));
    }

    @Test
    public void couponsListsTheValidOnesSoonestEndingFirst() {
        ListView list = list(operations(2), SecuritiesFragment.class);
        // Two valid coupons plus one further adapter entry.
        assertEquals(2 + 1, list.getAdapter().getCount());
        // The first coupon ends ten days from today, the soonest of the valid ones.
        assertEquals("到期时间: " + LocalDate.now().plusDays(10), text(list.getAdapter().getView(0, null, list), R.id.endDate));
    }

    /** TraderOperationActivity opened through the JI gate (as ExchangeMenuAdapter does), showing this tab. */
    private FragmentActivity operations(int tab) {
        launch(MOBILE, System.currentTimeMillis());
        // The fresh session passes the gate, which starts TraderOperationActivity directly with no
        // dialog.
        assertTrue(JiUserUtil.jwpCheckLogin(main, new LoginActivityJumpParam(TraderOperationActivity.class)));
        FragmentActivity screen = started(TraderOperationActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // One second lets the selected tab's fragment load its first page.
        AppHost.run(1000);
        return screen;
    }

    /**
     * V is unchecked: callers pick RecyclerView or ListView to match the fragment's listView.
     */
    @SuppressWarnings("unchecked")
    private static <V extends ViewGroup> V list(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) {
                V list = (V) f.getView().findViewById(R.id.listView);
                // More than one child view means rows have been bound, not just an empty state.
                assertTrue(AppHost.waitFor(() -> list.getChildCount() > 1));
                return list;
            }
        // Fails the test when no fragment of that class is in the manager.
        throw new AssertionError(type + " not shown");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
