/*
 * Tests of MyIndentActivity's pages of order history, money records and delivery records, filled
 * from orders placed through ShopTest's calls. One test checks that a load-more which fails does
 * not advance the money records' paging, so a retry fetches the missing record. The other places a
 * buy, a sell and a paid delivery, then waits until each record page shows them. The page helper
 * answers the joined visible texts of the first fragment of a given type, so waitFor can poll a
 * page until it has been built and loaded.
 */
package com.raltalor.shop;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.raltalor.R;
import com.raltalor.activity.mine.MyIndentActivity;
import com.raltalor.application.Contants;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.fragment.mine.WlscMoneyRecordFragment;
import com.raltalor.fragment.mine.WlscOrderHistoryFragment;
import com.raltalor.fragment.mine.WlscTakeDeliveryRecordFragment;
import com.raltalor.utils.user.ShopUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AppHost;

import static org.junit.Assert.assertTrue;

/** Job 62: my orders, with its order, money and delivery records. */
public class MyIndentTest extends ShopTest {

    /**
     * Returns "" when the page is not built yet, so a waitFor keeps polling instead of failing.
     */
    private static String page(MyIndentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return texts(f.getView());
        return "";
    }

    @Test
    public void aFailedLoadMoreOfMoneyRecordsAsksForTheSamePageAgain() {
        ShopUserUtil.login(shopToken());
        // Eleven buys make eleven money records, one more than the first page of ten.
        for (int n = 0; n < 11; n++)
            buy("401", "HGAG", 1);
        MyIndentActivity activity = Robolectric.buildActivity(MyIndentActivity.class).setup().get();
        WlscMoneyRecordFragment money = (WlscMoneyRecordFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WlscMoneyRecordFragment).findFirst().get();
        RecyclerView list = (RecyclerView) money.getView().findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10));
        // The first load-more runs while noNetwork is set for the money-log path.
        noNetwork("Ha_Trade/QueryMoneyLogList");
        money.onLoadmore();
        AppHost.run(500);
        // noNetwork(null) lifts that setting before the second load-more.
        noNetwork(null);
        money.onLoadmore();
        // The count reaches 11 only if the retry asks for the page that failed instead of skipping
        // past it.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 11));
    }

    @Test
    public void myOrdersListTheOrderMoneyAndDeliveryRecords() {
        ShopUserUtil.login(shopToken());
        buy("401", "HGAG", 2);
        // A type 1 order of one lot of product 501 on HGNI, made directly rather than through the
        // app's own screen.
        call(Contants.Wlsc_Ha_Trade_CreateOrder, "access_token", token(), "productid", "501", "type", "1", "sl", "1",
                "bottomlimit", "0", "toplimit", "0", "contract", "HGNI", "productcode", "HGNI10", "isjuan", "0");
        // The test relies on the server listing the silver position at index 1.
        WlscNotLiquidateOrderEntity silver = positions().get(1);
        // The pick-up screen's calls for the 1 kg silver.
        call(Contants.Wlsc_Ha_Delivery_CreateDeliveryOrder, "access_token", token(), "orderid", silver.getOrderId(), "contract", "HGAG");
        // Type 4 asks for the code that the delivery payment checks.
        call(Contants.Wlsc_Ha_User_GetCode, "mobile", MOBILE, "type", "4");
        // Pays for pick-up of 2 units of the position at delivery id 11, with the code just sent.
        call(Contants.Wlsc_Ha_Delivery_PayDeliveryOrder, "access_token", token(), "orderid", silver.getOrderId(), "num", "2",
                "code", backend.smsCode(MOBILE), "deliveryid", "11");

        MyIndentActivity activity = Robolectric.buildActivity(MyIndentActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> page(activity, WlscOrderHistoryFragment.class).contains("预购白银1千克×2")));
        assertTrue(AppHost.waitFor(() -> page(activity, WlscMoneyRecordFragment.class).contains("提货付款白银")));
        String money = page(activity, WlscMoneyRecordFragment.class);
        // The money page must hold both trade entries and the -203.00 delivery charge.
        assertTrue(money, money.contains("预售镍10千克×1|") && money.contains("预购白银1千克×2|") && money.contains("-203.00|"));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(AppHost.waitFor(() -> page(activity, WlscTakeDeliveryRecordFragment.class).contains("预购白银×2千克")));
    }
}
