package com.raltalor.ji;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raltalor.AppTest;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.activity.MainActivity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Ji tests: the seeded WTB user 13800000000 holds the seeded Ji account (trade
 * password 135790, token below); the backend clock stands at 10:00 today, inside JiAG's session.
 */
public abstract class JiTest extends AppTest {
    static final String MOBILE = "13800000000", PASSWORD = "135790", TOKEN = "5ee9628b963e5348f1a0d";
    MainActivity main;

    @Before
    public void atTen() throws Exception {
        // 10:00 today by the backend clock, inside JiAG's session.
        backend.setNow(LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // NetWorkUtils keeps the last order list text in a static field; a new Application must parse it again.
        Field last = NetWorkUtils.class.getDeclaredField("lastNotLiquidateOrderList");
        last.setAccessible(true);
        last.set(null, null);
    }

    /** Pauses Main, which stops its pollers. */
    /**
     * Stores a WTB session and, unless jiLogin is 0, a Ji session logged in at that time, the way
     * the app saves them; then starts the app from its launcher, which restores them, to Main.
     */
    void launch(String mobile, long jiLogin) {
        SharedPreferences.Editor sp = SharedPreferencesUtil.getInstance().getSharedPreferences().edit();
        // The stored WTB session holds only the mobile.
        sp.putInt("guide_version_code", 42).putString("userInfo", "{\"mobile\":\"" + mobile + "\"}");
        // jiLogin 0 stores "", so no Ji session is restored. Otherwise access_token_time is the
        // epoch millis passed in.
        sp.putString("JI_USER_INFO", jiLogin == 0 ? "" : "{\"access_token\":\"" + TOKEN + "\",\"access_token_time\":" + jiLogin + "}").commit();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // After 1500 ms the launcher has asked for Main.
        AppHost.run(1500);
        // Main is built from the intent the launcher started, so it gets that intent's extras.
        main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        AppHost.run(500);
    }

    /** The screen the app asked for last, which must be of this class, started. */
    static <T extends Activity> T started(Class<T> type) {
        Intent next = next();
        // Fails when the app asked for another screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Intent next() {
        // Takes the intent off the queue, so a second call returns the next one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
