package com.raltalor.activity.trader;

import android.app.Activity;
import android.content.Intent;

import com.raltalor.activity.WebActivity;

/**
 * 在线充值网页
 * Opens the payment page (Yun_TimePay_Pay?p=...) under the fixed title "充值". Back closes the page
 * at once: stepping back through the payment redirects would post the order form again. The
 * recharge page refreshes its balance when it is shown again.
 */
public class RechargeWebViewActivity extends WebActivity {

    public static void actionActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, RechargeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "充值");
        intent.putExtra("isReplaceTitle", false);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
