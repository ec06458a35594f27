/*
 * Tests the tabs of the HA account screen against the backend: quick-pay recharge with an SMS
 * code, withdrawal with its province, city and bank pickers, the capital flow list, closed trades
 * and coupons. tab signs in through the gate, opens the screen, selects a tab and waits for its
 * content. pick follows the picker intent that the form started and taps a row by its text. The
 * values checked are those the backend serves for the signed-in account.
 */
package com.raltalor.ha;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.other.CityChoiceActivity;
import com.raltalor.activity.trader.HaTraderOperationActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.utils.user.HaUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 47-51 on the Ha account screen (recharge, withdrawal, capital flow, trades, coupons) and the picker, job 19. */
public class HaOperationTest extends HaTest {
    /**
     * Set by tab, so that a test can later check whether the screen finishes.
     */
    private HaTraderOperationActivity operation;

    /** The Ha account screen, opened by the HA gate from Main after the login page, on this tab; returns the tab's view. */
    private View tab(int index) {
        // Each call builds a new Main and signs in again, which is why every test calls tab only
        // once.
        HaUserUtil.checkLogin(main("13800000000"), new LoginActivityJumpParam(HaTraderOperationActivity.class));
        operation = Robolectric.buildActivity(HaTraderOperationActivity.class, signIn()).setup().get();
        ViewPager pager = (ViewPager) operation.findViewById(R.id.viewPager);
        // Switches without animation; the 100 ms run then lets the pager create and attach the
        // tab's fragment.
        pager.setCurrentItem(index, false);
        AppHost.run(100);
        // The shown fragment is the one that has a view and whose user-visible hint is set, since
        // the pager also keeps neighbouring fragments created.
        View view = operation.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getUserVisibleHint()).findFirst().get().getView();
        // Tabs that have a nestedScrollView show it once their data has loaded; tabs without one
        // pass at once.
        assertTrue(AppHost.waitFor(() -> view.findViewById(R.id.nestedScrollView) == null
                || view.findViewById(R.id.nestedScrollView).getVisibility() == View.VISIBLE));
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /** Starts the picker of this type the form asked for and taps the row with this text; returns the number of rows. */
    private static int pick(int type, String row) {
        // Takes the intent the form started; its type extra says which list the picker shows.
        Intent intent = next();
        assertEquals(CityChoiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        CityChoiceActivity choice = Robolectric.buildActivity(CityChoiceActivity.class, intent).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.listView);
        int i = 0;
        // Rows are built straight from the adapter with no recycled view, walking from index 0
        // until capitalText matches, so the search does not depend on what the list has laid out.
        while (!row.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.capitalText)).getText().toString()))
            i++;
        // Clicks the row with both position and id set to i; the picker then finishes, handing the
        // choice back to the form.
        list.performItemClick(null, i, i);
        assertTrue(choice.isFinishing());
        // Returns the row count so that tests can check the list length, for example 6 provinces
        // or 3 cities.
        return list.getAdapter().getCount();
    }

    @Test
    public void jdQuickPayRechargesTheBalanceWithTheCodeSentToTheCardsPhone() {
        // The recharge tab comes prefilled with the account holder's name and bank.
        View form = tab(0);
        assertEquals("张三", text(form, R.id.nameEditText));
        assertEquals("中国工商银行", text(form, R.id.bankText));
        double before = Double.parseDouble(text(form, R.id.balanceText));
        RecyclerView amounts = (RecyclerView) form.findViewById(R.id.amountMoneyRecyclerView);
        AppHost.run(100);
        // Amount cells are clicked through their view holders; the 100 ms run above lets the
        // RecyclerView lay them out first.
        amounts.findViewHolderForAdapterPosition(4).itemView.performClick(); // 100
        type(form, R.id.userNoEditText, "11010519491231002X");
        type(form, R.id.userPhoneEditText, "13912345678");
        form.findViewById(R.id.getCodeText).performClick();
        // The button's text ends in "s" while its countdown runs, which shows the code request
        // worked; on failure the latest toast becomes the assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(() -> text(form, R.id.getCodeText).endsWith("s")));
        type(form, R.id.codeEdit, backend.smsCode("13912345678"));
        // The code was signed for 100: 50 needs a new one, which the button gives after its minute.
        amounts.findViewHolderForAdapterPosition(5).itemView.performClick();
        form.findViewById(R.id.confirmView).performClick();
        // After the amount changes, the typed code is no longer accepted, and confirm asks for a
        // code first.
        assertEquals("请先输入验证码...", ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock through the button's 60-second wait so that it can be
        // pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        form.findViewById(R.id.getCodeText).performClick();
        assertTrue(AppHost.waitFor(() -> text(form, R.id.getCodeText).endsWith("s")));
        type(form, R.id.codeEdit, backend.smsCode("13912345678"));
        form.findViewById(R.id.confirmView).performClick();
        // Polls until the balance has grown by exactly 50; equality is exact for these
        // whole-number amounts.
        assertTrue(AppHost.waitFor(() -> Double.parseDouble(text(form, R.id.balanceText)) == before + 50));
        assertEquals("充值成功...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickersFillTheWithdrawalFormsProvinceCityAndBank() {
        View form = tab(1);
        // The form starts with the account's stored province and city.
        assertEquals("广东", text(form, R.id.provinceText));
        assertEquals("深圳市", text(form, R.id.cityText));
        form.findViewById(R.id.provinceLayout).performClick();
        // Picker type 1 lists the provinces, and choosing one clears the city that belonged to the
        // old province.
        assertEquals(6, pick(1, "浙江"));
        assertEquals("浙江", text(form, R.id.provinceText));
        assertEquals("", text(form, R.id.cityText));
        form.findViewById(R.id.cityLayout).performClick();
        // Picker type 2 lists the cities of the chosen province and type 3 lists the banks.
        assertEquals(3, pick(2, "宁波市"));
        assertEquals("宁波市", text(form, R.id.cityText));
        form.findViewById(R.id.bankLayout).performClick();
        assertEquals(6, pick(3, "招商银行"));
        assertEquals("招商银行", text(form, R.id.bankText));
    }

    @Test
    public void aWithdrawalAboveTwoYuanWithTheSmsCodeIsPaidOut() {
        View form = tab(1);
        // The card number comes prefilled from the account.
        assertEquals("6222020200112233445", text(form, R.id.cardnoEdit));
        form.findViewById(R.id.getCodeText).performClick();
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13800000000") != null));
        type(form, R.id.codeEdit, backend.smsCode("13800000000"));
        // Both "2" and a lone "." get the toast for amounts of 2 yuan or less, so the limit is
        // strict and input that cannot be read as a number is refused the same way.
        for (String amount : new String[]{"2", "."}) {
            type(form, R.id.amountEdit, amount);
            form.findViewById(R.id.submitView).performClick();
            assertEquals("提现金额必须大于2元...", ShadowToast.getTextOfLatestToast());
        }
        type(form, R.id.amountEdit, "500");
        form.findViewById(R.id.submitView).performClick();
        // A valid withdrawal finishes the whole account screen and shows the payout toast.
        assertTrue(AppHost.waitFor(operation::isFinishing));
        assertEquals("提现成功，资金将在3个工作日内到达您的提现银行账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCapitalFlowTabListsTheMoneyLogNewestFirst() {
        RecyclerView list = (RecyclerView) tab(2).findViewById(R.id.listView);
        // Waits for all seven log entries; position 0 holds the newest.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 7));
        AppHost.run(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("建仓镍40千克", text(row, R.id.typeText));
        assertEquals("-258.00", text(row, R.id.incomeText));
        // Only the length of the time text is checked, 8 characters, so the test does not depend
        // on the clock.
        assertEquals(8, text(row, R.id.timeText).length());
    }

    @Test
    public void theTradesTabShowsClosedOrdersUnderTheirTotals() {
        View tab = tab(3);
        // The totals show 2 closed orders and an amount of 7, while the list holds 3 items.
        assertTrue(AppHost.waitFor(() -> "2".equals(text(tab, R.id.countText))));
        assertEquals("7", text(tab, R.id.amountText));
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getItemCount());
        AppHost.run(100);
        // Position 1 is checked for its product name and trade direction.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("镍4千克", text(row, R.id.productNameText));
        assertEquals("买跌", text(row, R.id.tradeTypeView));
    }

    @Test
    public void theCouponsTabListsTheCouponsWithTheirEndDates() {
        View tab = tab(4);
        ListView list = (ListView) tab.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4));
        // The expected end date is computed from the current time plus 30 days, that is 30 ×
        // 86,400,000 ms, in yyyy-MM-dd form.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        assertEquals("到期时间: " + end, text(list.getAdapter().getView(0, null, list), R.id.endDate));
    }
}
