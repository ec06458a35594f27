package com.raltalor.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import standin.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the quote area started as Android would. */
abstract class ScreenTest extends AppTest {
    /** Yesterday 10:00, inside every product's session and before any real-clock poll. */
    static final long AT = LocalDate.now().minusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

    <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the app asked for last. */
    Activity next(long ms) {
        // Lets the app run first, so the start it asked for has happened.
        AppHost.run(ms);
        // Each call takes the next queued intent, so one requested screen can be started only
        // once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Starts the class the intent names, with that intent, so its extras reach the screen.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Main on the home tab with the quote grid filled, the backend clock fixed at AT. */
    MainActivity home() {
        backend.setNow(AT);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        // The grid is filled once all three products are shown.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3));
        return main;
    }

    /**
     * Waits up to 40 s: a chart fragment that resumes after its request's first answer draws from
     * the next one (time-share every 30 s, K-line every 10 s).
     */
    static boolean await(BooleanSupplier condition) {
        // Four rounds of waitFor make up the 40 s; the first one that succeeds ends the wait.
        for (int i = 0; i < 4; i++)
            if (AppHost.waitFor(condition))
                return true;
        return false;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown view of this type under root (hidden chart fragments are skipped). */
    static <V extends View> V shown(View root, Class<V> type) {
        // isShown is false if the view or any ancestor is hidden. The search goes depth first and
        // returns the first match in child order, or null.
        if (type.isInstance(root) && root.isShown())
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = shown(((ViewGroup) root).getChildAt(i), type);
                if (v != null)
                    return v;
            }
        return null;
    }
}
