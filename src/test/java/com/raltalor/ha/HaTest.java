package com.raltalor.ha;

import android.content.Intent;
import android.widget.EditText;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.HwpLoginActivity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.ohter.CityEntity;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.db.DBUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Ha tests: a restart with a stored WTB session, and the HA gate's login page. */
public abstract class HaTest extends AppTest {

    /**
     * Main after a restart with this WTB user's stored session (and whatever else was stored before),
     * once the launcher has stored the banks and cities.
     */
    MainActivity main(String mobile) {
        // commit() writes synchronously, so the session and guide version are stored before the
        // launcher reads them on start.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42)
                .putString("userInfo", backend.user(mobile).toString()).commit();
        // The launcher must hand over to Main within 1500 ms; the cast throws if anything else was
        // started.
        MainActivity main = (MainActivity) AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        // Non-null lists are the sign the launcher has stored the banks and cities; the assert
        // fails if they never appear.
        assertTrue(AppHost.waitFor(() -> DBUtil.getInstance().findAll(BankListEntity.class) != null
                && DBUtil.getInstance().findAll(CityEntity.class) != null));
        return main;
    }

    /**
     * Each call removes one intent from the started-activity queue and gives null once none is
     * left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** On the login page the HA gate opened: the seeded Ha account's password; returns the target the page then starts. */
    static Intent signIn() {
        Intent login = next();
        assertEquals(HwpLoginActivity.class.getName(), login.getComponent().getClassName());
        // Building the page from the gate's intent passes on its extras.
        HwpLoginActivity page = Robolectric.buildActivity(HwpLoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.passWordEdit)).setText("123456");
        page.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(page::isFinishing));
        // Read only after the page is finishing, so the intent its submit started is already
        // queued.
        return next();
    }
}
