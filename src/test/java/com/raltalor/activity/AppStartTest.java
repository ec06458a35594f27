/*
 * Tests app start-up against the backend. On a first run the launcher opens the guide and fills
 * ApplicationData and the database, and the guide's last page leads to Main, after which a later
 * launch skips the guide. A stored session is refreshed from the server, and tapping the splash
 * opens Main plus the start page. Main's tabs swap fragments and icons, and two back presses exit.
 * AppHost.follow and run move the app forward in time, while answered waits in real time and only
 * idles the main looper without moving the app's clock.
 */
package com.raltalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.ohter.CapitalEntity;
import com.raltalor.entity.ohter.CityEntity;
import com.raltalor.fragment.MainFragment;
import com.raltalor.fragment.live.LiveFragment;
import com.raltalor.fragment.mine.MineFragment;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.db.DBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: splash, guide on the first run only, the launcher's start-up data, Main's tabs and back key. */
public class AppStartTest extends AppTest {

    /**
     * Two launches run in one test: the first stores guide_version_code, and the second reads it
     * to go straight to Main.
     */
    @Test
    public void firstRunFillsTheAppDataAndItsGuideLeadsToMainThenALaterRunSkipsIt() {
        // The 1500 ms given to follow covers the splash's one-second timer; with empty preferences
        // the launcher lands on the guide.
        Activity guide = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(GuideActivity.class, guide.getClass());
        ApplicationData data = ApplicationData.getInstance();
        // The start-up requests finish asynchronously, so the test polls until both product maps
        // and both database tables are filled before checking what they hold.
        assertTrue(AppHost.waitFor(() -> data.mXfbGetallprdsEntitys != null && data.mWlscGetallprdsEntityMap != null
                && DBUtil.getInstance().findAll(CityEntity.class) != null && DBUtil.getInstance().findAll(BankListEntity.class) != null));
        assertEquals("2.5.42", data.mInitInfoEntity.getVername());
        assertEquals(3, data.mXfbGetallprdsEntitys.get("YunAG").size());
        assertEquals("HGNI", data.mWlscGetallprdsEntityMap.get("HGNI").get(0).getContract());
        assertEquals("中国工商银行", DBUtil.getInstance().findAll(BankListEntity.class).get(0).getBankname());
        assertEquals(6, DBUtil.getInstance().findAll(CapitalEntity.class).size());
        assertEquals(13, DBUtil.getInstance().findAll(CityEntity.class).size());

        // Three pages; only the last one shows the button, which opens Main.
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.clickView).getVisibility());
        // Jumps to the last page without animation; the run that follows lets the pager lay that
        // page out.
        pager.setCurrentItem(2, false);
        AppHost.run(100);
        // The pager's child order need not match page order, so the visible button is searched for
        // among all children rather than taken at index 2.
        View button = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.clickView).getVisibility() == View.VISIBLE)
                button = pager.getChildAt(i).findViewById(R.id.clickView);
        button.performClick();
        assertEquals(MainActivity.class, AppHost.follow(guide, 500).getClass());
        // Reaching Main records the guide as seen with code 42, which is what lets the next launch
        // skip it.
        assertEquals(42, SharedPreferencesUtil.getInstance().getSharedPreferences().getInt("guide_version_code", 0));

        // A second launch in the same test sees the stored code and goes straight to Main.
        Activity later = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(MainActivity.class, later.getClass());
    }

    @Test
    public void aStoredSessionIsRefreshedAndTheSplashTapOpensTheStartPageOverMain() {
        // Presets the guide as seen and a stored user with an old nickname, so the launcher skips
        // the guide and refreshes the session. commit writes at once, before the launcher reads
        // the values.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42)
                .putString("userInfo", "{\"mobile\":\"13800000000\",\"nickname\":\"旧昵称\"}").commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ApplicationData data = ApplicationData.getInstance();
        // Uses answered rather than AppHost.waitFor: the splash timer must not fire before the tap
        // below, or it would start Main on its own.
        answered(() -> data.mInitInfoEntity != null && "投资者".equals(data.mWtbUserEntity.getNickname()));
        // The refreshed user, with the server's nickname, is also written back to preferences.
        assertTrue(SharedPreferencesUtil.getInstance().getSharedPreferences().getString("userInfo", "").contains("投资者"));

        launcher.findViewById(R.id.launcherImageView).performClick();
        Map<String, Intent> started = new HashMap<>();
        // Drains every started intent into a map keyed by short class name, so the size check
        // counts distinct screens.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.put(next.getComponent().getShortClassName(), next);
        assertEquals(2, started.size());
        assertTrue(started.containsKey(".activity.MainActivity"));
        // The start page receives the url that the backend's start-up data gives as starturl.
        assertEquals(backend.init().get("starturl").getAsString(), started.get(".activity.WebActivity").getStringExtra("url"));
        assertTrue(launcher.isFinishing());
        // Moving past the splash time starts nothing more, which shows the tap replaced the timed
        // navigation.
        AppHost.run(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainTabsSwitchFragmentsAndIconsAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first fragment transaction run before the first tab is checked.
        AppHost.run(200);
        assertTab(main, MainFragment.class, R.id.mainImage, R.mipmap.main_icon_selected);
        main.findViewById(R.id.liveImage).performClick();
        AppHost.run(200);
        assertTab(main, LiveFragment.class, R.id.liveImage, R.mipmap.live_icon_selected);
        assertEquals(R.mipmap.main_icon_unselected, icon(main, R.id.mainImage));
        main.findViewById(R.id.mineImage).performClick();
        AppHost.run(200);
        assertTab(main, MineFragment.class, R.id.mineImage, R.mipmap.mine_icon_selected);
        main.findViewById(R.id.mainImage).performClick();
        AppHost.run(200);
        assertTab(main, MainFragment.class, R.id.mainImage, R.mipmap.main_icon_selected);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the press-again toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Turns System.exit into an exception so the test JVM survives the second press.
        // checkPermission is emptied so every other check passes, including the one that later
        // sets the manager back to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second press within two seconds of the first calls System.exit(0), which the
            // manager reports as "exit 0".
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back press within 2 s exits");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Always removes the manager, so code after this test runs without it.
            System.setSecurityManager(null);
        }
        // The activity is already finishing when the exception arrives, so finish is called before
        // exit.
        assertTrue(main.isFinishing());
    }

    /** Lets the backend answer without moving the app's clock, so the splash's one-second timer does not run. */
    static void answered(BooleanSupplier condition) {
        // A ten-second real-time limit. Each round sleeps 20 ms so that responses can arrive, then
        // idles the main looper to run their posted callbacks without moving scheduled delays
        // forward.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper keeps a signature without throws.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails with an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, int iconId, int selected) {
        // Each non-null fragment must be hidden exactly when it is not the expected class. Null
        // slots in the manager's list are skipped, and the fragment's simple name is the failure
        // message.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f != null)
                assertEquals(f.getClass().getSimpleName(), f.getClass() != shown, f.isHidden());
        assertEquals(selected, icon(main, iconId));
    }

    private static int icon(Activity activity, int id) {
        // Reads, through Robolectric's shadow, the resource id that the ImageView's drawable was
        // created from; this is how selected and unselected icons are told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
