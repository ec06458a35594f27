/*
 * Opens the financial calendar from the live tab and checks its week strip and its day pages. The
 * strip holds seven cells, today ±3, and the pager starts on the middle page. For the Wednesday
 * and the Saturday in that range, the test checks the cell's labels. It then clicks the cell and
 * checks that the pager moves to the same index. Finally it reads that day's list through page(),
 * which finds the day's fragment by its "date" argument.
 */
package com.raltalor.live;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.live.MenologyActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.AppHost;

import static com.raltalor.live.LiveTest.row;
import static com.raltalor.live.LiveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 17: the financial calendar's week strip and its page per day. */
public class MenologyTest extends AppTest {

    /** The list on the page of this date. */
    private static RecyclerView page(MenologyActivity screen, String date) {
        // Lets the pager attach the page the click selected; without it the day's fragment may not
        // exist yet, and findFirst().get() would throw NoSuchElementException.
        AppHost.run(100);
        // The fragment list can hold null slots, so nulls are filtered out before reading
        // arguments; the date compared is in the same yyyy-MM-dd form the test formats.
        Fragment day = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && date.equals(f.getArguments().getString("date"))).findFirst().get();
        return (RecyclerView) day.getView().findViewById(R.id.listView);
    }

    @Test
    public void theStripOpensThePageOfEachDay() {
        MainActivity main = LiveTest.liveTab();
        main.findViewById(R.id.menologyClickView).performClick();
        Activity next = AppHost.follow(main, 100);
        assertEquals(MenologyActivity.class, next.getClass());
        MenologyActivity screen = (MenologyActivity) next;
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.dateRecyclerView);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Seven cells for today and three days either side, so today is index 3, the page the
        // pager opens on.
        assertEquals(7, strip.getAdapter().getItemCount());
        assertEquals(3, pager.getCurrentItem());

        // Today ±3 days always holds a Wednesday (3 seed events) and a Saturday (none).
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Starting three days back makes loop index i match strip cell i; if today is a Friday,
        // cell 0 is Tuesday, the Wednesday is cell 1 and the Saturday is cell 4.
        c.add(Calendar.DAY_OF_MONTH, -3);
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.WEDNESDAY && weekday != Calendar.SATURDAY)
                continue;
            View cell = row(strip, i);
            // substring(8) keeps only the two-digit day after the second dash of yyyy-MM-dd, which
            // is what the date cell shows.
            assertEquals(day.format(c.getTime()).substring(8), text(cell, R.id.dateTextView));
            assertEquals(weekday == Calendar.WEDNESDAY ? "周三" : "周六", text(cell, R.id.weekTextView));
            cell.performClick();
            // Clicking cell i must select pager page i, so strip and pager share one index.
            assertEquals(i, pager.getCurrentItem());
            RecyclerView list = page(screen, day.format(c.getTime()));
            if (weekday == Calendar.WEDNESDAY) {
                // The day's events load asynchronously, so the test waits for the three seed rows
                // before reading any of them.
                assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3));
                AppHost.run(100);
                View first = row(list, 0);
                assertEquals("中国CPI年率", text(first, R.id.contentText));
                assertEquals("09:30", text(first, R.id.timeText));
                // The first event's significance row is built as three child views.
                assertEquals(3, ((ViewGroup) first.findViewById(R.id.significanceListView)).getChildCount());
            } else {
                // An empty day shows the empty view in place of rows.
                AppHost.run(1000);
                // One item with no contentText view is the empty view, not an event row.
                assertEquals(1, list.getAdapter().getItemCount());
                assertNull(row(list, 0).findViewById(R.id.contentText));
            }
        }
    }
}
