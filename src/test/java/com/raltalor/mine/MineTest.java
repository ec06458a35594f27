/*
 * Checks the Mine tab in three states. With a stored user and Xfb session it shows the user, a
 * masked phone and the Xfb balance, and the exchange row opens the Xfb account. Logged out, it
 * masks the balance, and the exchange row opens the Wtb login. Its menu rows open notices,
 * classroom, web pages, the dialer, the store and a share dialog. mine() starts from the launcher
 * so stored sessions are restored the way a real start does. Each click is checked through the
 * next intent the application started.
 */
package com.raltalor.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.mine.ClassroomActivity;
import com.raltalor.activity.mine.NoticeActivity;
import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.activity.trader.XfbTraderOperationActivity;
import com.raltalor.dialog.ShareDialog;
import com.raltalor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /** Starts the app as a later run does (sessions restored by the launcher) and opens the Mine tab. */
    private MainActivity mine() {
        // A stored guide version makes the launcher take the path of a later run and forward to
        // MainActivity; follow waits up to 1500 for that hand-off.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42).commit();
        Activity main = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.mineImage).performClick();
        AppHost.run(500);
        return (MainActivity) main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loggedInShowsTheUserAndTheXfbBalanceAndTheRowOpensTheXfbAccount() {
        // Sessions are written before mine() so the launcher finds and restores them.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit()
                .putString("userInfo", backend.user("13800000000").toString())
                .putString("XFB_USER_INFO", "{\"AuthId\":10001,\"AuthToken\":\"c0ffee10001\"}").commit();
        MainActivity main = mine();
        RecyclerView exchange = (RecyclerView) main.findViewById(R.id.exchangeRecyclerView);
        // The Xfb balance arrives asynchronously, so the test waits for the first exchange row to
        // show 5000.00.
        assertTrue(AppHost.waitFor(() -> rowText(exchange, R.id.assetText).equals("5000.00")));
        assertEquals("投资者", text(main, R.id.nickNameText));
        // The phone shows its first three digits and masks the rest: 13800000000 becomes 138 plus
        // eight stars.
        assertEquals("138********", text(main, R.id.phoneText));
        exchange.getChildAt(0).performClick();
        assertEquals(XfbTraderOperationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedOutMasksTheBalanceAndTheRowAsksForTheWtbLogin() {
        MainActivity main = mine();
        RecyclerView exchange = (RecyclerView) main.findViewById(R.id.exchangeRecyclerView);
        // Without a session the balance is eight stars and the login image is visible.
        assertEquals("********", rowText(exchange, R.id.assetText));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.loginImageView).getVisibility());
        exchange.getChildAt(0).performClick();
        assertEquals(WtbLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void menuRowsOpenTheirPagesTheDialerTheStoreAndShare() {
        // fragmentPosition 2 opens MainActivity straight on the Mine tab, skipping the launcher.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentPosition", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        AppHost.run(300);
        ListView menu = (ListView) main.findViewById(R.id.menuListView);
        // Seven menu rows, indices 0 to 6; rows 0 to 2 open screens, and rows 3 to 6 are checked
        // one by one.
        assertEquals(7, menu.getChildCount());
        Class<?>[] screens = {NoticeActivity.class, ClassroomActivity.class, WebActivity.class};
        for (int i = 0; i < 3; i++) {
            menu.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // Rows are clicked out of order; this works because each next() takes exactly one started
        // intent.
        menu.getChildAt(4).performClick();
        assertEquals("http://admin.example/web/WtbWeb/AboutUs", next().getStringExtra("url"));
        menu.getChildAt(3).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Row 3 opens the dialer with the number filled in, rather than placing the call.
        assertEquals("tel:4000000000", dial.getDataString());
        menu.getChildAt(5).performClick();
        // Row 5 opens the app's store page by package id.
        assertEquals("market://details?id=com.raltalor", next().getDataString());

        menu.getChildAt(6).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The share dialog's more view opens a system chooser wrapping a send intent whose text
        // ends with the download link.
        share.findViewById(R.id.moreView).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://admin.example/web/WtbWeb/Download"));
    }
}
