/*
 * Tests the HA gate HaUserUtil.checkLogin and what comes after it. An expired stored session leads
 * to the login page, a user without an HA account leads to registration, the fast-trade page opens
 * with the live quote, a stored session starts Main's open-order poller, and a 3001 reply logs the
 * user out. Sessions are seeded by writing JSON under HA_USER_INFO. Each page is built from the
 * intent the gate started, so the tests follow the path a tap would take.
 */
package com.raltalor.ha;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.HwpLoginActivity;
import com.raltalor.activity.mine.HwpRegisterActivity;
import com.raltalor.activity.trader.HaFastTraderActivity;
import com.raltalor.activity.trader.HaTraderOperationActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.user.HaUserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 42-44 and the 3001 rule: the HA gate, login and register pages, fast trade page, order poller. */
public class HaAccountTest extends HaTest {
    /**
     * The preference key that holds the HA session; stored reads it, with an empty string meaning
     * none.
     */
    private static final String SP = "HA_USER_INFO";

    private static String stored() {
        return SharedPreferencesUtil.getInstance().getSharedPreferences().getString(SP, "");
    }

    private static void store(String token, long minutesAgo) {
        // Builds the session JSON by hand. access_token_time is now minus the given minutes in
        // milliseconds; for example, 119 minutes gives now minus 7,140,000 ms.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putString(SP, "{\"token\":\"" + token
                + "\",\"access_token_time\":" + (System.currentTimeMillis() - minutesAgo * 60000L) + "}").commit();
    }

    @Test
    public void anExpiredSessionSendsTheGateToTheLoginPageWhosePasswordOpensTheTarget() {
        // A session 119 minutes old sends the gate to the login page, while the one-minute session
        // in the 3001 test gets through it.
        store("old", 119);
        MainActivity main = main("13800000000");
        // The gate returns false and starts the login page, carrying the target class in the
        // intent.
        assertFalse(HaUserUtil.checkLogin(main, new LoginActivityJumpParam(HaTraderOperationActivity.class)));
        Intent login = next();
        assertEquals(HwpLoginActivity.class.getName(), login.getComponent().getClassName());
        HwpLoginActivity page = Robolectric.buildActivity(HwpLoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.passWordEdit)).setText("654321");
        page.findViewById(R.id.submitButton).performClick();
        // A wrong password leaves the page open and shows the server's error toast.
        assertTrue(AppHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) page.findViewById(R.id.passWordEdit)).setText("123456");
        page.findViewById(R.id.submitButton).performClick();
        // The right password finishes the login page and starts the target page that the gate was
        // given.
        assertTrue(AppHost.waitFor(page::isFinishing));
        assertEquals(HaTraderOperationActivity.class.getName(), next().getComponent().getClassName());
        // The new token is written to preferences, and the no-argument checkLogin now passes.
        assertTrue(stored().contains(ApplicationData.getInstance().mHaUserEntity.getToken()));
        assertTrue(HaUserUtil.checkLogin());
    }

    @Test
    public void aUserWithoutHaIsSentToRegisterWhichOpensTheAccountAndLogsIn() {
        // This number has no HA registration, so the gate sends it to registration instead of
        // login.
        MainActivity main = main("13700000000");
        assertFalse(HaUserUtil.checkLogin(main, new LoginActivityJumpParam(HaTraderOperationActivity.class)));
        Intent intent = next();
        assertEquals(HwpRegisterActivity.class.getName(), intent.getComponent().getClassName());
        HwpRegisterActivity page = Robolectric.buildActivity(HwpRegisterActivity.class, intent).setup().get();
        page.findViewById(R.id.getCodeText).performClick();
        // Asking for a code makes the backend record one for the phone, and the test reads it back
        // from there.
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13700000000") != null));
        ((EditText) page.findViewById(R.id.identifyingCodeEdit)).setText(backend.smsCode("13700000000"));
        ((EditText) page.findViewById(R.id.passWordEdit)).setText("abc123");
        ((EditText) page.findViewById(R.id.agPassWordEdit)).setText("abc124");
        // Mismatched passwords are caught on the page with a toast, and the page stays open.
        page.findViewById(R.id.submitButton).performClick();
        assertEquals("两次密码不一致...", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.agPassWordEdit)).setText("abc123");
        page.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(page::isFinishing));
        // Registration sets hareg to 1 on the server's user, in memory and in the stored userInfo
        // JSON, and also logs in to HA.
        assertEquals(1, backend.user("13700000000").get("hareg").getAsInt());
        assertEquals(1, ApplicationData.getInstance().mWtbUserEntity.getHareg());
        assertTrue(SharedPreferencesUtil.getInstance().getSharedPreferences().getString("userInfo", "").contains("\"hareg\":1"));
        assertTrue(stored().contains(ApplicationData.getInstance().mHaUserEntity.getToken()));
        assertTrue(HaUserUtil.checkLogin());
    }

    /** The product list it reads (mHaGetallprdsEntity) is filled by nothing, so only the quote side and the hand field run. */
    @Test
    public void theFastTradePageOpensThroughTheGateWithTheLiveQuote() {
        // Fixes the backend's clock so that its time-dependent answers are the same on every run.
        backend.setNow(1741140000000L); // 2025-03-05 10:00 (+08:00)
        MainActivity main = main("13800000000");
        // actionActivity goes through the gate; signIn completes the login page and returns the
        // intent for the fast-trade page.
        HaFastTraderActivity.actionActivity(main, "HGAG", HaFastTraderActivity.BUY);
        Intent target = signIn();
        assertEquals("HGAG", target.getStringExtra("xau"));
        HaFastTraderActivity page = Robolectric.buildActivity(HaFastTraderActivity.class, target).setup().get();
        assertEquals("华安银", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
        String price = backend.quote("HGAG").get("price").getAsString();
        // The quote arrives asynchronously, so the test polls until the price text matches the
        // backend's price.
        assertTrue(AppHost.waitFor(() -> price.equals(((TextView) page.findViewById(R.id.quotesPriceText)).getText().toString())));
        ((EditText) page.findViewById(R.id.handlNumberEditText)).setText("3");
        assertEquals("3", ((TextView) page.findViewById(R.id.handlNumberEditText)).getText().toString());
    }

    @Test
    public void aStoredSessionStartsMainsOrderPollerWhichKeepsTheOpenOrdersAndBroadcasts300() {
        backend.setNow(1741140000000L);
        MainActivity first = main("13800000000");
        // On this first Main there is no stored session; the gate runs with no target only to sign
        // in and store the session.
        HaUserUtil.checkLogin(first, null);
        signIn();
        // A second Main now finds the stored session and starts the order poller.
        main("13800000000");
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().mHaNotLiquidateOrderEntity != null));
        List<HaNotLiquidateOrderEntity> orders = ApplicationData.getInstance().mHaNotLiquidateOrderEntity;
        assertEquals(2, orders.size());
        HaNotLiquidateOrderEntity nickel = orders.get(0);
        assertEquals("HGNI", nickel.getContract());
        assertEquals(1, nickel.getBuyDirection());
        assertEquals(0.16, nickel.getTopLimit(), 1e-9);
        // The expected profit comes from the backend's current HGNI price: the move from the buy
        // price, negated, times 0.04 and times 3. For example, a move of 10 gives -1.2.
        double move = backend.quote("HGNI").get("price").getAsDouble() - Double.parseDouble(nickel.getBuyPrice());
        assertEquals(-move * 0.04 * 3, nickel.getPlAmount(), 0.01);
        // The poller also broadcasts on udp_quotes_boradcast with type 300; the test scans every
        // recorded broadcast for one.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "udp_quotes_boradcast".equals(i.getAction()) && i.getIntExtra("type", 0) == 300)));
    }

    @Test
    public void code3001FromTheServerLogsHaOutAndReturnsToMain() {
        // A one-minute session with an unknown token passes the local check, so only the server
        // can reject it.
        store("unknown", 1);
        MainActivity main = main("13800000000");
        assertTrue(HaUserUtil.checkLogin(main, new LoginActivityJumpParam(HaTraderOperationActivity.class)));
        HaTraderOperationActivity operation = Robolectric.buildActivity(HaTraderOperationActivity.class, next()).setup().get();
        // The operation page's request gets 3001, which finishes the page, clears the session both
        // in memory and in preferences, and shows the re-login toast, while Main stays open.
        assertTrue(AppHost.waitFor(operation::isFinishing));
        assertNull(ApplicationData.getInstance().mHaUserEntity);
        assertEquals("", stored());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
