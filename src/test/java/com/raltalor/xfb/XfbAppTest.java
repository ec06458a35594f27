package com.raltalor.xfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.LauncherActivity;
import com.raltalor.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;

import standin.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** Base of the Xfb tests: the seeded WTB user 13800000000, whose Xfb account is AuthId 10001. */
abstract class XfbAppTest extends AppTest {
    /**
     * The account's id and token as form fields for post().
     */
    static final String MOBILE = "13800000000", AUTH = "authid=10001&authtoken=c0ffee10001";

    /** Epoch ms of a local time on a trading day (the Yun session runs 06:00 to 04:00 next day). */
    static long at(int hour, int minute) {
        // A fixed day, so at(10, 0) always falls inside the session.
        return LocalDateTime.of(2024, 3, 12, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Restores the seeded user's WTB session (and the Xfb one when xfb) as saved ones and lands on Main. */
    Activity launch(boolean xfb) {
        return launch(MOBILE, xfb ? "{\"AuthId\":10001,\"AuthToken\":\"c0ffee10001\"}" : "");
    }

    /** Restores this WTB user (signed up first if new) and this saved Xfb session, starts the launcher, lands on Main. */
    Activity launch(String mobile, String xfbSession) {
        // The clock is set before sign-up and before the launcher reads it.
        backend.setNow(at(10, 0));
        if (backend.user(mobile) == null) {
            // Signs the mobile up through the WTB endpoints, using the code the backend records.
            post("Registered/VerifyCode", "mobile=" + mobile);
            post("Registered/Login", "mobile=" + mobile + "&verifycode=" + backend.smsCode(mobile));
        }
        // commit() writes at once, so the launcher reads these values.
        SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("guide_version_code", 42)
                .putString("userInfo", backend.user(mobile).toString()).putString("XFB_USER_INFO", xfbSession).commit();
        return AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
    }

    /** Taps the 幸福宝 row of the Mine tab. */
    static void tapXfbRow(Activity main) {
        main.findViewById(R.id.mineImage).performClick();
        // Lets the Mine tab lay out; before that getChildAt(0) answers null.
        AppHost.run(300);
        ((RecyclerView) main.findViewById(R.id.exchangeRecyclerView)).getChildAt(0).performClick();
    }

    /** The view of this id in an Activity, Dialog or View. */
    static View view(Object screen, int id) {
        // Anything that is not an Activity or a Dialog is cast to View; other types throw
        // ClassCastException.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    static void type(Object screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The view of the page of this type in a pager activity (the pages built so far). */
    static View page(Activity activity, Class<? extends Fragment> type) {
        // The first fragment of the type; pages not built yet are absent.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static Intent nextStarted() {
        // Read from the application, so starts made from dialogs and any activity are seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Calls the stand-in directly with plain form fields, as another device of the same account would. */
    String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + "/wtbgjs/index.php/" + path).openConnection();
            c.setDoOutput(true);
            // Writing a body turns HttpURLConnection's request into a POST. The form is sent as
            // given, so values must need no encoding.
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // An HTTP error status makes getInputStream throw, and that surfaces as a
                // RuntimeException.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens positions of a product: lots, buytype 1 up / 2 down. */
    void buy(int goodsId, int lots, int type) {
        String r = post("Yun_Transaction/Buy", AUTH + "&transactiongoodsid=" + goodsId + "&buynumber=" + lots
                + "&buytype=" + type + "&stopdeficit=0&stopprofit=0&mobile=" + MOBILE + "&usecashcoupon=false");
        // Success is recognised by the text "s":200; otherwise the whole reply is the failure
        // message.
        if (!r.contains("\"s\":200"))
            throw new AssertionError(r);
    }

    /** Runs the app until the condition holds; fails after AppHost's ten seconds. */
    static void await(java.util.function.BooleanSupplier condition) {
        if (!AppHost.waitFor(condition))
            throw new AssertionError("condition not reached");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    double balance() {
        // Reads the balance from the backend's record, not from the app.
        return Double.parseDouble(backend.yunUser(MOBILE).getAsJsonObject("info").get("CashBalance").getAsString());
    }
}
