/*
 * Covers the Wtb login by SMS code. Logged out, main's customer-service button leads to the login,
 * and the code the backend issued is read back and submitted. On success, the user lands in
 * ApplicationData and in preferences, and the login finishes and starts the screen it gated. A
 * ten-digit number or a wrong code shows its toast, and no one is logged in.
 */
package com.raltalor.mine;

import android.content.Intent;
import android.widget.EditText;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.CustomerServiceActivity;
import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WtbLoginTest extends AppTest {

    @Test
    public void smsCodeLoginStoresTheUserAndOpensTheGateTarget() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(300);
        // While logged out, the customer-service button starts the login first instead of the
        // service screen.
        main.findViewById(R.id.customerServiceView).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WtbLoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login from that intent carries along whatever tells it which screen to open
        // after logging in.
        WtbLoginActivity login = Robolectric.buildActivity(WtbLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.phoneEdit)).setText("13912345678");
        login.findViewById(R.id.getCodeText).performClick();
        // The backend records the code it sent; the test waits for it, then types it in.
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13912345678") != null));
        ((EditText) login.findViewById(R.id.identifyingCodeEdit)).setText(backend.smsCode("13912345678"));
        login.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertEquals("13912345678", ApplicationData.getInstance().mWtbUserEntity.getMobile());
        assertTrue(SharedPreferencesUtil.getInstance().getSharedPreferences().getString("userInfo", "").contains("13912345678"));
        // After finishing, the login starts the screen it gated, customer service.
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aShortNumberOrAWrongCodeGivesItsMessageAndNoLogin() {
        WtbLoginActivity login = Robolectric.buildActivity(WtbLoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.phoneEdit);
        // Ten digits fail the phone check, so the toast shows before any code request.
        phone.setText("1391234567");
        login.findViewById(R.id.getCodeText).performClick();
        assertEquals("请输入正确的手机号...", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        login.findViewById(R.id.getCodeText).performClick();
        assertTrue(AppHost.waitFor(() -> backend.smsCode("13912345678") != null));
        // Adds 1 and wraps at a million, padded to six digits, so the result differs from the
        // issued code: 123456 becomes 123457, 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(backend.smsCode("13912345678")) + 1) % 1000000);
        ((EditText) login.findViewById(R.id.identifyingCodeEdit)).setText(wrong);
        login.findViewById(R.id.submitButton).performClick();
        // The code is checked by the backend asynchronously, so the test waits for the error
        // toast.
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ApplicationData.getInstance().mWtbUserEntity);
        assertFalse(login.isFinishing());
    }
}
