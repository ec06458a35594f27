/*
 * Handles JPush broadcasts by action. Registration, connection, opened and rich-push actions are
 * only logged, while custom messages and received notifications pass their text to showMessage.
 * showMessage posts a local notification for text containing a brace, reading its info, toclass
 * and extend fields. The toclass value picks which activity stack the notification opens, and for
 * 4 it also shows a price dialog over the top activity. ActivityUtil's record of running
 * activities decides whether MainActivity is started beneath the target or reused, and printBundle
 * renders every extra for the log line.
 */
package com.raltalor.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.NoticeDetailActivity;
import com.raltalor.dialog.PriceAlertDialog;
import com.raltalor.utils.ActivityUtil;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception is caught and logged, so a missing extra or a parse error ends the
        // handling without a crash.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action, so a null extras bundle throws here and the catch
            // below ends the handling.
            LogUtil.i(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The registration id is only logged, not stored.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.i(TAG, "[JpushReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                LogUtil.i(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + msg);
                showMessage(msg, context);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.i(TAG, "[JpushReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the id extra is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtil.i(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
                LogUtil.i(TAG, "[JpushReceiver] 接收到推送下来的消息: " + msg);
                // Throws when the message id extra is missing or not numeric. The catch below then
                // skips the clearing and also skips showMessage for this notification.
                if (Long.parseLong(bundle.getString("cn.jpush.android.MSG_ID")) > 0) {
                    // The JPush notification is cleared when the id is positive, and showMessage then
                    // posts a local notification in its place.
                    JPushInterface.clearNotificationById(context, notifactionId);
                }
                showMessage(msg, context);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.i(TAG, "[JpushReceiver] 用户点击打开了通知");
                // The opened notification's extra is only logged; nothing is launched from here.
                String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.i(TAG, "[JpushReceiver] 用户点击打开了通知" + msg);
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.i(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                LogUtil.i(bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtil.i(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.i(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra and reads each known key with its own typed getter: int for
        // the notification id, boolean for the connection change, string for every other key. The
        // JSON extra is expanded into one line per inner key, all labelled with the outer key's
        // name.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is logged and left out of the output. A malformed one logs its
                // parse error and adds no lines, and the loop goes on with the remaining keys.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.showError(e);
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Text without a brace is skipped and no notification is posted. info becomes the notification
     * body. toclass falls back to 0 when it is missing or not a number; then no case matches and
     * the notification is posted with no content intent.
     */
    private void showMessage(String msg, Context context) {
        if (msg.contains("{")) {
            String info = GsonUtil.getInstance().getValue(msg, "info");
            int toclass = 0;
            try {
                toclass = Integer.parseInt(GsonUtil.getInstance().getValue(msg, "toclass"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(info)
                    .setDefaults(Notification.DEFAULT_ALL)    //设置默认的提示音，振动方式，灯光
                    .setAutoCancel(true); //设置点击后取消Notification
            switch (toclass) {
                case 2:
                    //公告
                    String extend = GsonUtil.getInstance().getValue(msg, "extend");
                    String id = GsonUtil.getInstance().getValue(extend, "id");
                    List<Intent> list2 = new ArrayList<>();
                    // When MainActivity is not running it goes first in the array, so
                    // getActivities starts it beneath NoticeDetailActivity and Back from the
                    // notice lands on it.
                    if (!ActivityUtil.getInstance().exist(MainActivity.class)) {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        list2.add(mainIntent);
                    }
                    Intent noticeIntent = new Intent(context, NoticeDetailActivity.class);
                    noticeIntent.putExtra("id", id);
                    list2.add(noticeIntent);
                    // A random request code keeps each PendingIntent distinct. PendingIntents that
                    // differ only in their extras would otherwise match, and FLAG_UPDATE_CURRENT
                    // would overwrite the notice id of an earlier notification that is still
                    // shown.
                    PendingIntent pendingIntent1 = PendingIntent.getActivities(context, new Random().nextInt()
                            , list2.toArray(new Intent[list2.size()]), PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent1);
                    break;
                case 3:
                    List<Intent> list1 = new ArrayList<>();
                    // Both branches send fragmentPosition 1 to MainActivity and differ only in
                    // flags: NEW_TASK starts it when absent, and SINGLE_TOP lets a running
                    // instance at the top of its task receive the intent instead of a new copy
                    // being created.
                    if (!ActivityUtil.getInstance().exist(MainActivity.class)) {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.putExtra("fragmentPosition", 1);
                        list1.add(mainIntent);
                    } else {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainIntent.putExtra("fragmentPosition", 1);
                        list1.add(mainIntent);
                    }
                    PendingIntent pendingIntent2 = PendingIntent.getActivities(context, new Random().nextInt()
                            , list1.toArray(new Intent[list1.size()]), PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent2);
                    break;
                case 4:
                    //价格提醒
                    List<Intent> list4 = new ArrayList<>();
                    Activity activity = ActivityUtil.getInstance().getTop();
                    // The price dialog needs a live activity to attach to, so it is shown only
                    // while one is on top and MainActivity is running. The notification below is
                    // posted either way.
                    if (activity != null && ActivityUtil.getInstance().exist(MainActivity.class)) {
                        new PriceAlertDialog(activity, info).show();
                    }
                    if (!ActivityUtil.getInstance().exist(MainActivity.class)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        list4.add(intent);
                    }
                    // If MainActivity is already running, list4 is empty and the notification has no
                    // content intent (the system refuses getActivities with an empty array).
                    if (!list4.isEmpty()) {
                        PendingIntent pendingIntent4 = PendingIntent.getActivities(context, new Random().nextInt()
                                , list4.toArray(new Intent[list4.size()]), PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pendingIntent4);
                    }
                    break;
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            long time = System.currentTimeMillis();
            // The id is the low 32 bits of the current time in milliseconds; for example,
            // 4294967297 ms casts to 1. Notifications posted in different milliseconds therefore
            // get different ids, and each stays in the shade instead of replacing the previous
            // one.
            int forId = (int) time;
            Notification notification = mBuilder.build();
            nm.notify(forId, notification);
        }
    }

}
