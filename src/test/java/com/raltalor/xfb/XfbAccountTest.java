/*
 * Robolectric tests of the 幸福宝 (Xfb) account flows reached from the Mine tab's row. They cover the
 * login dialog with a wrong and then a right password, registration with the SMS code and the
 * agreement page, resetting the login and trade passwords, and a 401 reply that logs Xfb out. Each
 * test starts through XfbAppTest.launch, which restores the saved sessions and lands on Main. The
 * tests then check the results in the Xfb session stored under XFB_USER_INFO, in ApplicationData
 * and in the backend's own records.
 */
package com.raltalor.xfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.XfbForgetPasswordActivity;
import com.raltalor.activity.mine.XfbRegisterActivity;
import com.raltalor.activity.other.XfbProtocolActivity;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.activity.trader.XfbTraderOperationActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.fragment.trader.XfbWithdrawalsFragment;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 20–22 (login, register with the agreement, forgotten passwords) and the 401 logout. */
public class XfbAccountTest extends XfbAppTest {

    /**
     * "" when nothing is stored under the key.
     */
    private static String saved() {
        return SharedPreferencesUtil.getInstance().getSharedPreferences().getString("XFB_USER_INFO", "");
    }

    @Test
    public void loginDialogRefusesAWrongPasswordThenStoresTheSessionAndOpensTheAccount() {
        // With no saved Xfb session, tapping the row opens the login dialog.
        Activity main = launch(false);
        tapXfbRow(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录幸福宝", text(dialog, R.id.titleText));
        type(dialog, R.id.passWordEdit, "111111");
        dialog.findViewById(R.id.confirmView).performClick();
        // A wrong password shows this toast and sets no session.
        await(() -> "登录密码错误".equals(toast()));
        assertNull(ApplicationData.getInstance().mXfbUserEntity);

        type(dialog, R.id.passWordEdit, "123456");
        dialog.findViewById(R.id.confirmView).performClick();
        // The dialog closes only after a successful login.
        await(() -> !dialog.isShowing());
        // The stored session holds the account's token.
        assertTrue(saved().contains("c0ffee10001"));
        assertEquals(XfbTraderOperationActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The Mine row is refreshed with the account's balance.
        await(() -> "5000.00".equals(text(main, R.id.assetText)));
    }

    @Test
    public void registerSendsTheCodeShowsTheAgreementAndLogsTheNewAccountIn() {
        // This mobile is not seeded, so launch signs it up first.
        String mobile = "13900000001";
        Activity main = launch(mobile, "");
        tapXfbRow(main);
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.registerView).performClick();
        // The login dialog closes, so its × (which logs out) is not left under the new account.
        assertFalse(login.isShowing());
        Intent intent = nextStarted();
        assertEquals(XfbRegisterActivity.class.getName(), intent.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(XfbRegisterActivity.class, intent).setup().get();
        // The register form shows the WTB mobile it was started with.
        assertEquals(mobile, text(register, R.id.phoneText));

        register.findViewById(R.id.requestText).performClick();
        XfbProtocolActivity protocol = Robolectric.buildActivity(XfbProtocolActivity.class, nextStarted()).setup().get();
        // The title is set only after the agreement loads, so the test waits for it.
        await(() -> "幸福宝用户协议".equals(protocol.title_text.getText().toString()));
        assertTrue(text(protocol, R.id.contentText).contains("风险提示"));

        type(register, R.id.userNameEdit, "李四");
        type(register, R.id.userNumberEdit, "11010119900101123X");
        type(register, R.id.passWordEdit, "abc123");
        type(register, R.id.traderPassWordEdit, "246810");
        register.findViewById(R.id.getCodeText).performClick();
        // Waits until the backend has recorded a code for this mobile.
        await(() -> backend.yunSmsCode(mobile) != null);
        type(register, R.id.identifyingCodeEdit, backend.yunSmsCode(mobile));
        register.findViewById(R.id.submitButton).performClick();
        await(register::isFinishing);
        // The new account's id from the backend must equal the one now in ApplicationData.
        int id = backend.yunUser(mobile).get("AuthId").getAsInt();
        assertEquals(id, ApplicationData.getInstance().mXfbUserEntity.getAuthId());
        assertTrue(saved().contains(backend.yunUser(mobile).get("AuthToken").getAsString()));
    }

    @Test
    public void forgottenLoginAndTradePasswordsAreResetWithAnSmsCode() {
        // Starts without a saved Xfb session, so the row opens the login dialog.
        Activity main = launch(false);
        tapXfbRow(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.forgetPasswordView).performClick();
        // Resets the login password to 888888.
        reset(nextStarted(), "找回登录密码", "888888");
        type(dialog, R.id.passWordEdit, "888888");
        dialog.findViewById(R.id.confirmView).performClick();
        // Logging in with the new password succeeds once the session is saved.
        await(() -> saved().contains("c0ffee10001"));

        // The withdrawal page's link opens the trade password form (type 2).
        Activity operation = AppHost.follow(main, 500);
        page(operation, XfbWithdrawalsFragment.class).findViewById(R.id.forgetTraderPassWordView).performClick();
        reset(nextStarted(), "找回交易密码", "777777");
        // The backend holds the new trade password.
        assertEquals("777777", backend.yunUser(MOBILE).get("transactionpassword").getAsString());
    }

    /**
     * Builds the reset form, checks which password it resets by its title and that the phone is
     * prefilled, then submits the SMS code with the same password in both fields and waits for the
     * form to finish.
     */
    private void reset(Intent intent, String title, String password) {
        Activity forget = Robolectric.buildActivity(XfbForgetPasswordActivity.class, intent).setup().get();
        assertEquals(title, ((XfbForgetPasswordActivity) forget).title_text.getText().toString());
        assertEquals(MOBILE, text(forget, R.id.phoneEdit));
        forget.findViewById(R.id.getCodeText).performClick();
        await(() -> backend.yunSmsCode(MOBILE) != null);
        type(forget, R.id.codeEdit, backend.yunSmsCode(MOBILE));
        type(forget, R.id.passwordEdit, password);
        type(forget, R.id.agPasswordEdit, password);
        forget.findViewById(R.id.submitView).performClick();
        await(forget::isFinishing);
    }

    @Test
    public void code401LogsXfbOutAndReturnsToMain() {
        // The saved Xfb session carries a token the backend does not accept.
        Activity main = launch(MOBILE, "{\"AuthId\":10001,\"AuthToken\":\"expired\"}");
        main.findViewById(R.id.positionClickView).performClick();
        Activity positions = AppHost.follow(main, 300);
        assertEquals(TradePositionActivity.class, positions.getClass());
        // The positions screen closes on the 401 reply.
        await(positions::isFinishing);
        assertNull(ApplicationData.getInstance().mXfbUserEntity);
        // The saved session is overwritten with "".
        assertEquals("", saved());
        assertEquals("登录已失效，请重新登录", toast());
        // After the logout, MainActivity is on top of the app's activity stack.
        assertEquals(MainActivity.class, com.raltalor.utils.ActivityUtil.getInstance().getTop().getClass());
    }
}
