/*
 * Places, shows and closes trades through the app's screens and checks each outcome against the
 * backend's record of the user's open orders and balance. Orders start from the home screen or a
 * quote's detail page and go through XfbFastTraderActivity, and the positions page is reached by
 * following the screens the home entry starts. Some orders are seeded with buy and post behind the
 * app's back, so the positions page must pick them up on its poll. The backend clock moves quotes
 * through setNow, and expected P/L and balances are computed from those quotes and from per-lot
 * margin and fee.
 */
package com.raltalor.xfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltalor.R;
import com.raltalor.activity.trader.QuotesItemActivity;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.activity.trader.XfbFastTraderActivity;
import com.raltalor.application.ApplicationData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Jobs 23–26: placing an order, the positions and their P/L, stops, closing one and all. */
public class XfbTradeTest extends XfbAppTest {

    /**
     * Re-reads the user's open-order array on every call, so each assert sees the backend's
     * current list, indexed in the order the orders were placed.
     */
    private JsonArray open() {
        return backend.yunUser(MOBILE).getAsJsonArray("open");
    }

    /**
     * The quote for a product code at the backend's current time; it changes after setNow, which
     * the P/L tests rely on.
     */
    private double price(String code) {
        return Double.parseDouble(backend.quote(code).get("price").getAsString());
    }

    /** Taps the home screen's positions entry and returns the page it opens. */
    private static Activity openPositions(Activity main) {
        // Running 300 ms of app time before following lets the click's start request land, after
        // which each started screen is built in turn.
        main.findViewById(R.id.positionClickView).performClick();
        return AppHost.follow(main, 300);
    }

    @Test
    public void homeBuyPlacesTheOrderAtTheQuoteTakingMarginAndFee() {
        Activity main = launch(true);
        await(() -> ApplicationData.getInstance().getmQuotesEntity() != null);
        main.findViewById(R.id.traderViewBuy).performClick();
        Intent intent = nextStarted();
        // The home buy button opens the trade page for YunAG, and the order below lands on goods
        // 102.
        assertEquals("YunAG", intent.getStringExtra("xau"));
        Activity trade = Robolectric.buildActivity(XfbFastTraderActivity.class, intent).setup().get();
        // Opens on the second card, 15kg: margin 100 and fee 10 a lot, at most 10 lots.
        await(() -> text(trade, R.id.maxBuyAmoutText).equals("最大可交易10手"));
        // One tap raises the lots from 1 to 2; take-profit steps by 10 per tap, so two taps give
        // 20%, and one stop-loss tap gives 10%.
        trade.findViewById(R.id.handlNumberAddView).performClick();
        trade.findViewById(R.id.targetProfitAddView).performClick();
        trade.findViewById(R.id.targetProfitAddView).performClick();
        trade.findViewById(R.id.stopLossAddView).performClick();
        assertEquals("20%", text(trade, R.id.targetProfitText));
        assertEquals("10%", text(trade, R.id.stopLossText));
        // The fee text is the whole cost: 2 lots × (100 margin + 10 fee) = 220, which is also what
        // takes the balance to 5000 − 220.
        assertEquals("220元", text(trade, R.id.counterFeeText));
        trade.findViewById(R.id.submitView).performClick();
        await(trade::isFinishing);
        JsonObject o = open().get(0).getAsJsonObject();
        assertEquals(102, o.get("TransactionGoodsId").getAsInt());
        assertEquals(2, o.get("BuyNumber").getAsInt());
        // Direction 1 is the buy-up of the home buy button, and the order is priced at the quote
        // the backend holds at that moment.
        assertEquals(1, o.get("BuyType").getAsInt());
        assertEquals(backend.quote("YunAG").get("price").getAsString(), o.get("BuyPrice").getAsString());
        assertEquals(20, o.get("StopProfit").getAsInt());
        assertEquals(10, o.get("StopDeficit").getAsInt());
        assertEquals(5000 - 220, balance(), 1e-9);
    }

    @Test
    public void presetsChosenOnOneCardAreSentAsShownOnTheNext() {
        Activity main = launch(true);
        await(() -> ApplicationData.getInstance().getmQuotesEntity() != null);
        main.findViewById(R.id.traderViewBuy).performClick();
        Activity trade = Robolectric.buildActivity(XfbFastTraderActivity.class, nextStarted()).setup().get();
        await(() -> text(trade, R.id.maxBuyAmoutText).equals("最大可交易10手"));
        trade.findViewById(R.id.targetProfitAddView).performClick();
        // Seven stop-loss taps reach 70%, a value above the 30kg card's stop-loss range.
        for (int i = 0; i < 7; i++)
            trade.findViewById(R.id.stopLossAddView).performClick();
        assertEquals("70%", text(trade, R.id.stopLossText));
        // The 30kg card offers take-profit 0-60 in steps of 20 and stop-loss up to 50.
        ((ViewPager) trade.findViewById(R.id.viewPager)).setCurrentItem(2);
        await(() -> text(trade, R.id.maxBuyAmoutText).equals("最大可交易5手"));
        // The order must carry what the 30kg card shows after the switch, not the 10% and 70%
        // picked on the 15kg card, so the asserts compare with the page's texts rather than fixed
        // numbers.
        trade.findViewById(R.id.submitView).performClick();
        await(trade::isFinishing);
        JsonObject o = open().get(0).getAsJsonObject();
        assertEquals(103, o.get("TransactionGoodsId").getAsInt());
        assertEquals(text(trade, R.id.targetProfitText), o.get("StopProfit").getAsInt() + "%");
        assertEquals(text(trade, R.id.stopLossText), o.get("StopDeficit").getAsInt() + "%");
    }

    @Test
    public void quoteDetailSellIsLimitedToTheLotsNotYetHeld() {
        Activity main = launch(true);
        // Nine lots of 102 are already held, so of the 10-lot maximum only 1 remains.
        buy(102, 9, 1);
        await(() -> ApplicationData.getInstance().getmQuotesEntity() != null);
        main.findViewById(R.id.timeChartView).performClick();
        Activity detail = AppHost.follow(main, 300);
        assertEquals(QuotesItemActivity.class, detail.getClass());
        detail.findViewById(R.id.traderBtnSell).performClick();
        Activity trade = AppHost.follow(detail, 300);
        await(() -> text(trade, R.id.maxBuyAmoutText).equals("最大可交易1手"));
        // The add button stops at the cap, so 1 stays 1.
        trade.findViewById(R.id.handlNumberAddView).performClick();
        assertEquals("1", text(trade, R.id.handlNumberEditText));
        type(trade, R.id.handlNumberEditText, "3");
        trade.findViewById(R.id.submitView).performClick();
        // The over-limit toast is read without waiting, so 3 lots are refused on the click before
        // any request.
        assertEquals("超过最大可交易手数...", toast());
        type(trade, R.id.handlNumberEditText, "1");
        trade.findViewById(R.id.submitView).performClick();
        await(trade::isFinishing);
        assertEquals(2, open().size());
        // The second order is the sell, direction 2.
        assertEquals(2, open().get(1).getAsJsonObject().get("BuyType").getAsInt());
    }

    /** Job 24: P/L = move × FuctuateAmount × lots ÷ FuctuatePrice, reversed for buy-down; new orders come with the poll. */
    @Test
    public void positionsShowProfitAndLossFromTheLiveQuoteAndFollowThePoll() {
        Activity main = launch(true);
        // Three lots up and one lot down of 201 at the same entry price.
        buy(201, 3, 1);
        buy(201, 1, 2);
        double bought = price("YunCU");
        backend.setNow(at(10, 40));
        double move = price("YunCU") - bought;
        // A zero move would make every P/L read 0 and prove nothing, so the chosen time must move
        // the quote.
        assertNotEquals(0, move, 0);
        Activity positions = openPositions(main);
        assertEquals(TradePositionActivity.class, positions.getClass());
        RecyclerView rows = positions.findViewById(R.id.postionRecyclerView);
        DecimalFormat df = new DecimalFormat("0.##");
        // With product 201's 1/10 ratio the up row shows move × 3 / 10, the down row −move / 10
        // and the total move × 2 / 10; a move of 12.5 gives 3.75, -1.25 and 2.5, since the pattern
        // drops trailing zeros.
        await(() -> rows.getChildCount() == 2 && text(rows.getChildAt(0), R.id.profitOrLossText).equals(df.format(move * 3 / 10)));
        assertEquals(df.format(-move / 10), text(rows.getChildAt(1), R.id.profitOrLossText));
        assertEquals(df.format(move * 2 / 10), text(positions, R.id.positionGainAndLossText));
        // Four lots of 201 at 55 each (margin 50 plus fee 5, as the close test's sum shows) leave
        // 5000 − 220 = 4780.00.
        assertEquals("4780.00", text(positions, R.id.assetText));

        buy(101, 1, 1);
        // The new order exists only on the backend, so its row appears only when the page polls;
        // the loop runs the looper in 200 ms steps for up to 15 seconds of real time, then checks
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (rows.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end)
            AppHost.run(200);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void positionsShowTheirDirectionBeforeAnyQuote() {
        // With the hangqing_rep requests cut off no quote arrives, yet the row must still show 买跌
        // for direction 2.
        noNetwork("hangqing_rep");
        Activity main = launch(true);
        buy(201, 1, 2);
        RecyclerView rows = openPositions(main).findViewById(R.id.postionRecyclerView);
        await(() -> rows.getChildCount() == 1);
        assertEquals("买跌", text(rows.getChildAt(0), R.id.tradeTypeView));
    }

    @Test
    public void rowDialogsSetTheStopsThenCloseOneAndAllIntoTheBalance() {
        Activity main = launch(true);
        buy(201, 2, 1);
        buy(101, 1, 2);
        Activity positions = openPositions(main);
        RecyclerView rows = positions.findViewById(R.id.postionRecyclerView);
        await(() -> rows.getChildCount() == 2);

        // Row 0 is the 201 order; its setting dialog raises stop-loss two steps to 20% and
        // take-profit one step to 10%, and confirming must store 20 on the backend order too.
        rows.getChildAt(0).findViewById(R.id.traderSettingView).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.stopLossAddView).performClick();
        setting.findViewById(R.id.stopLossAddView).performClick();
        setting.findViewById(R.id.targetProfitAddView).performClick();
        setting.findViewById(R.id.confirmText).performClick();
        await(() -> text(rows.getChildAt(0), R.id.stopLossText).equals("20%"));
        assertEquals("10%", text(rows.getChildAt(0), R.id.targetProfitText));
        assertEquals(20, open().get(0).getAsJsonObject().get("StopDeficit").getAsInt());

        double bought = price("YunCU");
        backend.setNow(at(10, 20));
        // P/L of the two lots after the clock moves, with the same 1/10 ratio.
        double pl = (price("YunCU") - bought) * 2 / 10;
        rows.getChildAt(0).findViewById(R.id.closeOperationView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitView).performClick();
        await(() -> rows.getChildCount() == 1);
        assertEquals(1, open().size());
        // Start 5000, minus 2 lots × 55 for 201 and 8.8 for the 101 lot, plus the 2 × 50 margin
        // returned on closing and the P/L.
        assertEquals(5000 - 2 * 55 - 8.8 + 2 * 50 + pl, balance(), 1e-6);

        // Closing all empties the list, after which the empty view shows and the close-all button
        // is hidden.
        positions.findViewById(R.id.liQuiDateAllClickView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.SubmitView).performClick();
        await(() -> rows.getChildCount() == 0);
        assertEquals(0, open().size());
        assertEquals(View.VISIBLE, view(positions, R.id.noPostionView).getVisibility());
        assertEquals(View.GONE, view(positions, R.id.liQuiDateAllClickView).getVisibility());
    }

    @Test
    public void theCloseDialogClosesTheOrderItShowsAfterTheListChanged() {
        Activity main = launch(true);
        buy(201, 2, 1);
        buy(101, 1, 2);
        Activity positions = openPositions(main);
        RecyclerView rows = positions.findViewById(R.id.postionRecyclerView);
        await(() -> rows.getChildCount() == 2);
        // The dialog is opened for row 0, the 201 order named 云铜0.1T.
        rows.getChildAt(0).findViewById(R.id.closeOperationView).performClick();
        Dialog closing = ShadowDialog.getLatestDialog();
        assertEquals("云铜0.1T", text(closing, R.id.titleText));
        // Another device closes that order; the next poll drops it from the list under the dialog.
        post("Yun_Transaction/Sell", AUTH + "&buytransactionid=" + open().get(0).getAsJsonObject().get("Id").getAsString());
        long end = System.currentTimeMillis() + 15000;
        // Runs the looper in the same 200 ms steps, up to 15 seconds, until the poll leaves one
        // row, so row 0 under the dialog is now the 101 order.
        while (rows.getAdapter().getItemCount() > 1 && System.currentTimeMillis() < end)
            AppHost.run(200);
        // Submitting the stale dialog must not close the 101 order now at its row; closing by row
        // position would remove it and fail the asserts below.
        closing.findViewById(R.id.submitView).performClick();
        // One second of app time lets any close request finish before the backend is checked.
        AppHost.run(1000);
        assertEquals(1, open().size());
        assertEquals(101, open().get(0).getAsJsonObject().get("TransactionGoodsId").getAsInt());
    }
}
