/*
 * Robolectric tests of the price-reminder screen reached from the YunAG quote detail. remind()
 * builds the detail screen only on its first call in a test. On that call it also sets the backend
 * clock to AT and caches the integer price. Every call then clicks the remind row, starts the
 * screen the app asked for and waits until its price text equals that cached price. Tests type
 * limits, read the two switches and save through the title-bar button. They then call remind()
 * again on the same detail screen to check what the reopened screen shows.
 */
package com.raltalor.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;
import com.raltalor.R;
import com.raltalor.activity.trader.PriceRemindActivity;
import com.raltalor.activity.trader.QuotesItemActivity;
import com.raltalor.service.UDPService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: price reminders, opened from the quote detail. */
public class RemindTest extends ScreenTest {
    /**
     * Null until the first remind() call of a test, which is how remind() decides to set the clock
     * and read the price only once.
     */
    private QuotesItemActivity detail;
    /**
     * YunAG's price at AT as an int; the tests derive their limits from it, for example price + 50
     * for an upper limit.
     */
    private int price;

    /**
     * Each call reopens the reminder screen from the one detail screen and waits for the cached
     * price to show; the extra 300 ms lets pending work run before the caller types or reads
     * fields.
     */
    private PriceRemindActivity remind() {
        if (detail == null) {
            backend.setNow(AT);
            price = backend.quote("YunAG").get("price").getAsInt();
            // The quote code travels in the "xau" extra, so the detail screen opens on YunAG.
            detail = start(QuotesItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuotesItemActivity.class).putExtra("xau", "YunAG"));
        }
        detail.findViewById(R.id.remindLayout).performClick();
        // Starts whatever activity the remind click requested within 100 ms; the cast fails if
        // that is not PriceRemindActivity.
        PriceRemindActivity remind = (PriceRemindActivity) next(100);
        assertTrue(AppHost.waitFor(() -> String.valueOf(price).equals(text(remind.getWindow().getDecorView(), R.id.priceText))));
        AppHost.run(300);
        return remind;
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static boolean on(Activity a, int id) {
        return ((Switch) a.findViewById(id)).isCheck();
    }

    /**
     * Saving is the title bar's right button; the 300 ms run lets the reply or the refusal toast
     * arrive before the caller asserts.
     */
    private static void save(Activity a) {
        a.findViewById(R.id.title_right_layout).performClick();
        AppHost.run(300);
    }

    @Test
    public void aReminderIsSavedForTheDeviceAndShownAgain() {
        PriceRemindActivity remind = remind();
        assertEquals("云白银", text(remind.getWindow().getDecorView(), R.id.nameText));
        type(remind, R.id.upValue, String.valueOf(price + 50));
        // The up switch is on right after typing with no click, so typing a value is what turns
        // that side on here.
        assertTrue(on(remind, R.id.upSwitch));
        assertFalse(on(remind, R.id.downSwitch));
        save(remind);
        assertTrue(AppHost.waitFor(remind::isFinishing));
        assertEquals("价格提醒设置成功", ShadowToast.getTextOfLatestToast());

        PriceRemindActivity again = remind();
        assertEquals(String.valueOf(price + 50), text(again.getWindow().getDecorView(), R.id.upValue));
        // The side never typed reads back as "0" when the screen is opened again.
        assertEquals("0", text(again.getWindow().getDecorView(), R.id.downValue));
        assertTrue(on(again, R.id.upSwitch));
        assertFalse(on(again, R.id.downSwitch));
    }

    @Test
    public void aQuoteWithoutChangeKeepsThePriceVisible() {
        long flat = AT;
        backend.setNow(flat);
        // Steps the backend clock a minute at a time from AT until YunAG reports a change of "0";
        // flat then holds that time.
        while (!"0".equals(backend.quote("YunAG").get("change").getAsString()))
            backend.setNow(flat += 60000);
        PriceRemindActivity remind = remind();
        // remind() has just reset the clock to AT on its first call, so it is moved back to the
        // flat moment before the next quote is fetched.
        backend.setNow(flat);
        // Pushes a quote fetch straight through UDPService with empty parameters, so the screen
        // shows the flat quote.
        new UDPService(remind).getHangQing(new HashMap<>());
        String now = backend.quote("YunAG").get("price").getAsString();
        assertTrue(AppHost.waitFor(() -> now.equals(text(remind.getWindow().getDecorView(), R.id.priceText))));
        // A zero change must not leave the price drawn in a fully transparent colour.
        assertNotEquals(0, Color.alpha(((TextView) remind.findViewById(R.id.priceText)).getCurrentTextColor()));
    }

    @Test
    public void aSideWhoseSwitchIsOffIsSentAsZero() {
        PriceRemindActivity remind = remind();
        type(remind, R.id.upValue, String.valueOf(price - 20));
        type(remind, R.id.downValue, String.valueOf(price + 20));
        // Neither switch turns on here: with a price of 4000 the up limit would be 3980 and the
        // down limit 4020, each on the wrong side of the price.
        assertFalse(on(remind, R.id.upSwitch));
        assertFalse(on(remind, R.id.downSwitch));
        save(remind);
        assertEquals("请至少设置一个价格...", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the screen open, so the same instance can be corrected and saved
        // again.
        assertFalse(remind.isFinishing());

        type(remind, R.id.downValue, String.valueOf(price - 40));
        // A down limit below the price (for 4000, 3960) does turn its switch on.
        assertTrue(on(remind, R.id.downSwitch));
        save(remind);
        assertTrue(AppHost.waitFor(remind::isFinishing));
        PriceRemindActivity again = remind();
        // The up value typed earlier was never switched on, so it was sent and stored as zero.
        assertEquals("0", text(again.getWindow().getDecorView(), R.id.upValue));
        assertEquals(String.valueOf(price - 40), text(again.getWindow().getDecorView(), R.id.downValue));
        assertTrue(on(again, R.id.downSwitch));
    }
}
