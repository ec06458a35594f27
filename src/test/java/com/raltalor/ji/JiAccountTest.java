/*
 * Robolectric tests of the Ji exchange account flows: password login, registration, password reset
 * and session expiry. Each test starts the app through JiTest.launch, with or without a stored Ji
 * session. It then calls JiUserUtil.jwpCheckLogin for TraderOperationActivity; a false result with
 * a dialog on screen means a login is needed. The helpers fill the login dialog and pass the
 * captcha and SMS steps against the test backend. stored() reads the saved JI_USER_INFO preference
 * so tests can check that a new token was persisted. After success, next() shows which activity
 * the gate started.
 */
package com.raltalor.ji;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.ForgetPasswordActivity;
import com.raltalor.activity.mine.JwpRegisterActivity;
import com.raltalor.activity.trader.TraderOperationActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.user.JiUserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JiAccountTest extends JiTest {

    @Test
    public void loginDialogStoresTheSessionAndOpensTheGateTarget() {
        // A login time of 0 stores an empty Ji session, so the gate must show the login dialog.
        launch(MOBILE, 0);
        Dialog dialog = gate();
        assertEquals("登录吉交所", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        // 111111 is not the seeded trade password 135790, so the server refuses it and the dialog
        // stays up.
        login(dialog, "111111");
        assertTrue(AppHost.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());

        login(dialog, PASSWORD);
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        String token = ApplicationData.getInstance().mJiUserEntity.getAccess_token();
        // A successful login must issue a token other than the seeded one, and that new token must
        // be what gets saved.
        assertNotEquals(TOKEN, token);
        assertTrue(stored().contains("\"access_token\":\"" + token + "\""));
        // Once logged in, the gate starts the target it was given, TraderOperationActivity.
        assertEquals(TraderOperationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void registerWithCaptchaAndSmsCodeLogsInAndOpensTheGateTarget() {
        // 13700000000 is not the seeded Ji account holder, so the gate opens registration instead
        // of the login dialog.
        launch("13700000000", 0);
        // The gate returns false and starts JwpRegisterActivity, with the WTB mobile already
        // filled in.
        assertFalse(JiUserUtil.jwpCheckLogin(main, new LoginActivityJumpParam(TraderOperationActivity.class)));
        Activity register = started(JwpRegisterActivity.class);
        assertEquals("13700000000", ((TextView) register.findViewById(R.id.phoneText)).getText().toString());
        smsCode(register, "13700000000");
        ((EditText) register.findViewById(R.id.identifyingCodeEdit)).setText(backend.smsCode("13700000000"));
        ((EditText) register.findViewById(R.id.passWordEdit)).setText("112233");
        ((EditText) register.findViewById(R.id.agPassWordEdit)).setText("112233");
        register.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(register::isFinishing));

        // The backend marks the user as Ji-registered by setting jireg to 1.
        assertEquals(1, backend.user("13700000000").get("jireg").getAsInt());
        // Registration also logs in, so the new session's token is in the saved preference.
        assertTrue(stored().contains(ApplicationData.getInstance().mJiUserEntity.getAccess_token()));
        assertEquals(TraderOperationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginDialogAndTheNewOneLogsIn() {
        launch(MOBILE, 0);
        Dialog dialog = gate();
        // The dialog is kept in a variable because it stays open behind the reset screen and is
        // used again afterwards.
        dialog.findViewById(R.id.forgetPasswordView).performClick();
        Activity reset = started(ForgetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.phoneEdit)).setText(MOBILE);
        smsCode(reset, MOBILE);
        ((EditText) reset.findViewById(R.id.codeEdit)).setText(backend.smsCode(MOBILE));
        ((EditText) reset.findViewById(R.id.passwordEdit)).setText("864200");
        ((EditText) reset.findViewById(R.id.agPasswordEdit)).setText("864200");
        reset.findViewById(R.id.submitView).performClick();
        assertTrue(AppHost.waitFor(reset::isFinishing));
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());

        // The new password 864200 replaces 135790, and the same dialog now logs in with it.
        login(dialog, "864200");
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertTrue(stored().contains(ApplicationData.getInstance().mJiUserEntity.getAccess_token()));
    }

    /** The Ji session lasts 59 minutes from its login time: after that the gate asks for the password again. */
    @Test
    public void aSessionOlderThan59MinutesAsksForTheLoginAgain() {
        // Logged in 60 minutes ago, one minute past the 59-minute limit.
        launch(MOBILE, System.currentTimeMillis() - 60 * 60000L);
        assertFalse(JiUserUtil.jwpCheckLogin(main, new LoginActivityJumpParam(TraderOperationActivity.class)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An expired session starts nothing; only the login dialog shows.
        assertNull(next());

        // Moving the login time to 58 minutes ago, inside the limit, makes the same gate pass and
        // start its target.
        ApplicationData.getInstance().mJiUserEntity.setAccess_token_time(System.currentTimeMillis() - 58 * 60000L);
        assertTrue(JiUserUtil.jwpCheckLogin(main, new LoginActivityJumpParam(TraderOperationActivity.class)));
        assertEquals(TraderOperationActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The JI gate as ExchangeMenuAdapter calls it, with no Ji session: the login dialog. */
    private Dialog gate() {
        // Must return false, and the dialog it raises is taken as the latest dialog shown.
        assertFalse(JiUserUtil.jwpCheckLogin(main, new LoginActivityJumpParam(TraderOperationActivity.class)));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the password and confirms without waiting; callers wait for the toast or for the
     * dialog to close.
     */
    private static void login(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.passWordEdit)).setText(password);
        dialog.findViewById(R.id.confirmView).performClick();
    }

    /**
     * Answers the captcha the screen loaded (first wrongly: refused, then after a new image
     * rightly) and asks for the SMS code, which starts the countdown.
     */
    private void smsCode(Activity screen, String mobile) {
        // Captchas are keyed by the device id, so the test reads the answer the backend expects
        // for this device.
        String devid = ApplicationData.getInstance().deviceId;
        assertTrue(AppHost.waitFor(() -> backend.captcha(devid) != null));
        ((EditText) screen.findViewById(R.id.imageCodeEdite)).setText(String.valueOf(backend.captcha(devid) + 1));
        screen.findViewById(R.id.getCodeText).performClick();
        assertTrue(AppHost.waitFor(() -> "计算结果错误，请刷新图片".equals(ShadowToast.getTextOfLatestToast())));
        // Reloading the image gives a new captcha, and the test waits for the backend to hold it
        // before answering.
        screen.findViewById(R.id.getImageCodeClickView).performClick();
        assertTrue(AppHost.waitFor(() -> backend.captcha(devid) != null));
        ((EditText) screen.findViewById(R.id.imageCodeEdite)).setText(String.valueOf(backend.captcha(devid)));
        screen.findViewById(R.id.getCodeText).performClick();
        // The SMS code exists on the backend only once the request is accepted; the test later
        // types it into the screen.
        assertTrue(AppHost.waitFor(() -> backend.smsCode(mobile) != null));
        // The button text ending in "s" shows the countdown has started.
        assertTrue(AppHost.waitFor(() -> ((TextView) screen.findViewById(R.id.getCodeText)).getText().toString().endsWith("s")));
    }

    /**
     * Returns "" when nothing is stored, so contains() checks fail instead of throwing.
     */
    private static String stored() {
        return SharedPreferencesUtil.getInstance().getSharedPreferences().getString("JI_USER_INFO", "");
    }
}
