/*
 * Sends push broadcasts to the app the way the push service delivers them, and checks what the
 * receiver does with each kind. Depending on toclass, a notification's tap opens MainActivity on
 * the live tab or a notice detail, or a price alert dialog appears on the current screen. The
 * first test keeps MainActivity alive, so a tapped notification's intent is fed back through its
 * controller. The second has no MainActivity, so each notification's pending intent carries
 * MainActivity first. Notifications accumulate in the one NotificationManager shadow, so the
 * counts in each test build on earlier pushes.
 */
package com.raltalor.live;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.NoticeDetailActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.dialog.PriceAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the push service's broadcasts, as JpushReceiver (registered in the manifest) gets them. */
public class PushTest extends AppTest {

    /** Sends the push service's broadcast (its action, extras and the app's category) and lets the receiver run. */
    private static void push(Intent intent) {
        // The category is added so the broadcast matches the receiver's intent filter; AppHost.run
        // then lets the receiver's work finish before the test inspects notifications.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("com.raltalor"));
        AppHost.run(100);
    }

    private static Intent message(String text) {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, text);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The app's notification showing this text. */
    private static Notification shown(String info) {
        // findFirst().get() throws if no notification shows this text, so a missing notification
        // fails the test here.
        return notifications().stream().filter(n -> info.equals(shadowOf(n).getContentText().toString())).findFirst().get();
    }

    private static List<Intent> opens(Notification n) {
        // The saved intents are the ones the PendingIntent was built with, in order, so index 0 is
        // the activity started first.
        return Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
    }

    @Test
    public void pushesOpenTheLiveTabANoticeAndAPriceAlert() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String alias = ApplicationData.getInstance().deviceId;
        // Setting up MainActivity registers the device id as the push alias, which shows up as a
        // PushUtil log line ending in "alias " plus that id.
        assertTrue(ShadowLog.getLogsForTag("PushUtil").stream().anyMatch(l -> l.msg.endsWith("alias " + alias)));

        push(message("{\"info\":\"王老师开始直播\",\"toclass\":3}"));
        shown("王老师开始直播").contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The tap's intent goes to the existing MainActivity through newIntent, and it must switch
        // that activity to the live tab.
        controller.newIntent(open);
        AppHost.run(100);
        assertTrue(main.findViewById(R.id.liveRecyclerView).isShown());

        // A notification the push service showed is replaced by the app's own.
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts id 7 as the notification the push service would have shown; the
        // NOTIFICATION_RECEIVED broadcast names that id, and the receiver removes it and posts its
        // own.
        nm.notify(7, new Notification());
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra("cn.jpush.android.MSG_ID", "2000")
                .putExtra(JPushInterface.EXTRA_ALERT, "{\"info\":\"交易时间调整\",\"toclass\":2,\"extend\":{\"id\":\"2\"}}"));
        assertNull(shadowOf(nm).getNotification(7));
        // Two notifications: the live one from the first push plus the notice; id 7 is gone and
        // does not count.
        assertEquals(2, notifications().size());
        shown("交易时间调整").contentIntent.send();
        Activity notice = AppHost.follow(main, 100);
        assertEquals(NoticeDetailActivity.class, notice.getClass());
        // The notice detail loads its title by the extend id "2" asynchronously, hence the wait.
        assertTrue(AppHost.waitFor(() -> "交易时间说明".equals(((TextView) notice.findViewById(R.id.titleText)).getText().toString())));

        push(message("{\"info\":\"白银已涨到4000\",\"toclass\":4}"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof PriceAlertDialog && alert.isShowing());
        // The alert dialog is built on the top activity, the notice detail, not on MainActivity.
        assertEquals(notice, ((ContextWrapper) alert.getContext()).getBaseContext());
        assertEquals("白银已涨到4000", ((TextView) alert.findViewById(R.id.contentText)).getText().toString());
        assertEquals(3, notifications().size());
        // The alert also posts a notification, the third one, but without a content intent, since
        // the dialog already shows it.
        assertNull(shown("白银已涨到4000").contentIntent);
    }

    @Test
    public void withoutMainAPushOpensMainFirstAndShowsNoAlert() {
        // With no MainActivity, a notice push with extend id "1" yields a two-intent stack:
        // MainActivity, then the detail carrying id "1".
        push(message("{\"info\":\"新公告\",\"toclass\":2,\"extend\":{\"id\":\"1\"}}"));
        List<Intent> intents = opens(shown("新公告"));
        assertEquals(MainActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("1", intents.get(1).getStringExtra("id"));

        push(message("{\"info\":\"开播\",\"toclass\":3}"));
        // A live push opens MainActivity with fragmentPosition 1, the live tab.
        assertEquals(1, opens(shown("开播")).get(0).getIntExtra("fragmentPosition", 0));

        push(message("{\"info\":\"白银已涨到4000\",\"toclass\":4}"));
        // With no activity to host it, no dialog appears; the notification opens MainActivity
        // instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), opens(shown("白银已涨到4000")).get(0).getComponent().getClassName());

        // A message that is not JSON posts nothing, so the count stays at the three earlier
        // notifications.
        push(message("没有格式的消息"));
        assertEquals(3, notifications().size());
    }
}
