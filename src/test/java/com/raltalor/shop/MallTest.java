/*
 * Robolectric tests of the shop tab that MainActivity opens when its "fragmentPosition" extra is
 * SHOP. Without a shop session, a buy tap leads to the shop login, which rejects a wrong SMS code
 * and then stores the session. With a session, the tab shows the polled quote, and its
 * TransactionDialog places a coupon order whose cost the test checks against the balance and the
 * open positions. Other tests check that the tab rebuilds its pages after a detach and attach,
 * that products arriving late fill the carousel, and that a newer login ends the stored session.
 * The tests share the backend and the ApplicationData singleton, prepared by ShopTest's @Before.
 */
package com.raltalor.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.WlscLoginActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.dialog.TransactionDialog;
import com.raltalor.fragment.mall.MallFragment;
import com.raltalor.fragment.mall.MallItemFragment;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.user.ShopUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 52 and 53: the shop tab (MainActivity fragmentPosition 3), the SHOP gate and placing an order; code -99. */
public class MallTest extends ShopTest {

    /**
     * setup() runs the activity through create, start and resume, so the tab's fragments exist
     * when this returns.
     */
    private static MainActivity shopTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentPosition", MainActivity.SHOP);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment mall(MainActivity main) {
        // findFirst().get() throws NoSuchElementException when no MallFragment is among the
        // activity's top-level fragments.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MallFragment).findFirst().get();
    }

    /** The page of one quote code on the shop tab. */
    private static View page(MainActivity main, String xau) {
        // The quote pages are nested under MallFragment's child manager, and only pages built so
        // far are found; each is matched by its "xau" argument.
        for (Fragment f : mall(main).getChildFragmentManager().getFragments())
            if (f instanceof MallItemFragment && xau.equals(f.getArguments().getString("xau")))
                return f.getView();
        // Fails the test, naming the code, instead of returning null.
        throw new AssertionError("no page " + xau);
    }

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void buyWithoutAShopSessionOpensTheShopLoginWhichNeedsTheRightCode() {
        // Only the WTB session from @Before exists here, so a buy must lead to the shop login
        // rather than to the order dialog.
        MainActivity main = shopTab();
        page(main, "HGAG").findViewById(R.id.buyView).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WlscLoginActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so that the login sees the same extras the tab passed.
        Activity login = Robolectric.buildActivity(WlscLoginActivity.class, next).setup().get();
        // The phone field comes filled with the WTB user's mobile.
        assertEquals(MOBILE, text(login.getWindow().getDecorView(), R.id.phoneEdit));
        login.findViewById(R.id.getCodeText).performClick();
        // The code exists only after the backend has handled the send request, so the test polls
        // for it.
        assertTrue(AppHost.waitFor(() -> backend.smsCode(MOBILE) != null));
        String code = backend.smsCode(MOBILE);
        ((EditText) login.findViewById(R.id.identifyingCodeEdit)).setText(code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.submitButton).performClick();
        // A rejected code shows the error toast and leaves mWlscUserEntity null.
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ApplicationData.getInstance().mWlscUserEntity);

        ((EditText) login.findViewById(R.id.identifyingCodeEdit)).setText(code);
        login.findViewById(R.id.submitButton).performClick();
        // A correct code finishes the login activity.
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(ShopUserUtil.checkLogin());
        // The session is persisted under WLSC_USER_INFO, and that stored text holds the new token.
        assertTrue(SharedPreferencesUtil.getInstance().getSharedPreferences().getString("WLSC_USER_INFO", "").contains(token()));
        // A fresh shop account starts with a balance of 20000.
        assertEquals(20000, balance(), 0.001);
    }

    @Test
    public void theShopTabShowsQuotesAndProductsAndBuysWithACoupon() {
        // Epoch ms for 10:00 local time yesterday; this is the time the launcher sees at start.
        long at = LocalDate.now().minusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        backend.setNow(at);
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42).commit();
        // Follows the launcher into the next screen, allowing 1500 ms.
        AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        // The shop tab runs the quote poll: its header shows the price an hour on, not the one stored at the start.
        backend.setNow(at + 3600000);
        // shopToken makes the same GetCode and LoginView calls as the login screen.
        ShopUserUtil.login(shopToken());
        MainActivity main = shopTab();
        // Gives the poll 500 ms to fetch the later quote.
        AppHost.run(500);
        View ag = page(main, "HGAG");
        assertTrue(mall(main).isVisible());
        // The header must match the backend's quote at the later time.
        assertEquals(backend.quote("HGAG").get("price").getAsString(), text(ag, R.id.commodityPriceText));
        // The joined text is the failure message, so a failing run shows every visible text on the
        // page.
        assertTrue(texts(ag), texts(ag).contains("预付变动：10元"));

        ag.findViewById(R.id.buyView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TransactionDialog);
        // The 10 kg product asks 1000 prepayment per lot.
        assertEquals("预付款：1000元/10千克", text(dialog.getWindow().getDecorView(), R.id.priceText));
        // Raises the lot count from 1 to 2.
        dialog.findViewById(R.id.handSnappingStepperView).findViewById(R.id.addView).performClick();
        // Two lots at 1000 prepayment plus 15 fee each: 2 × 1015 = 2030.
        assertEquals("2030元", text(dialog.getWindow().getDecorView(), R.id.counterFeeText));
        dialog.findViewById(R.id.ticketSwitch).performClick();
        dialog.findViewById(R.id.submitView).performClick();
        // The dialog closes only once the order call has returned.
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertEquals("建仓成功", ShadowToast.getTextOfLatestToast());

        // The coupon pays one lot's prepayment: 2 × (1000 + 15) − 1000; the 10 kg product's coupon is used up.
        assertEquals(20000 - 1030, balance(), 0.001);
        assertEquals(1, positions().size());
        // Direction 2 is the same buy type that ShopTest.buy sends.
        assertEquals(2, positions().get(0).getBuyDirection());
        assertEquals("2", positions().get(0).getCount());
        // The coupon count for couponId 2 drops to 0, showing that the order consumed it.
        assertTrue(call(Contants.Wlsc_Ha_User_CouponsCount, "access_token", token()).contains("{\"couponId\":\"2\",\"num\":0}"));
    }

    @Test
    public void theTabsPagesComeBackInItsRebuiltView() {
        MainActivity main = shopTab();
        Fragment mall = mall(main);
        FragmentManager fm = main.getSupportFragmentManager();
        // Detaching destroys the fragment's view, and attaching builds a new one;
        // executePendingTransactions runs each step at once instead of leaving it queued.
        fm.beginTransaction().detach(mall).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(mall).commit();
        fm.executePendingTransactions();
        // Lets the rebuilt pager create its pages.
        AppHost.run(200);
        // The page must sit in the new view's pager, not in the view that was destroyed.
        assertEquals(mall.getView().findViewById(R.id.viewPager), page(main, "HGAG").getParent());
        // The AG chart title button is selected again after the rebuild.
        assertTrue(mall.getView().findViewById(R.id.titleAgKchartSelelctButton).isSelected());
    }

    @Test
    public void productsArrivingAfterTheTabOpensFillTheCarouselAndASingleOneIsTraded() {
        // Removing the first HGAG product leaves the seed with one.
        backend.seed().getAsJsonObject("wlscGoods").getAsJsonArray("HGAG").remove(0);
        ShopUserUtil.login(shopToken());
        MainActivity main = shopTab();
        View ag = page(main, "HGAG");
        ViewPager carousel = (ViewPager) ag.findViewById(R.id.commodityClassificationViewPager);
        // The adapter is set only after the products response arrives, so the test waits for both
        // a non-null adapter and one item.
        assertTrue(AppHost.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 1));
        AppHost.run(500);
        ag.findViewById(R.id.buyView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TransactionDialog);
        // The single product left is the 10 kg one, at 1000 prepayment per lot.
        assertEquals("预付款：1000元/10千克", text(dialog.getWindow().getDecorView(), R.id.priceText));
    }

    @Test
    public void aSessionEndedByANewerLoginIsLoggedOutByCodeMinus99() {
        // Stores the first session.
        ShopUserUtil.login(shopToken());
        // A second login makes the stored token the older one.
        shopToken();
        // Opening the tab makes a shop call that the backend answers with -99.
        shopTab();
        // The logout clears mWlscUserEntity asynchronously, so the test polls for it.
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().mWlscUserEntity == null));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Expecting "" with a default of null shows that the key is overwritten with an empty
        // string, not removed.
        assertEquals("", SharedPreferencesUtil.getInstance().getSharedPreferences().getString("WLSC_USER_INFO", null));
        assertFalse(ShopUserUtil.checkLogin());
    }
}
