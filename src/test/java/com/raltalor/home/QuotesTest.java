/*
 * Tests the quote feed, the home grid and its time-share chart, and the quote detail screen with
 * its K-line charts. The feed runs both through the app and through direct calls to
 * UDPService.getHangQing and NetWorkUtils.QueryKData. Results are read from the ApplicationData
 * singleton, from the broadcasts sent and from the views. Charts are checked by drawing them into
 * bitmaps, either by scanning pixels or through a Canvas whose drawText records the labels. Touch
 * events held on KChartView open its info panel. lastBar() queries the backend's K-line endpoint
 * itself, so each assertion compares against the same bars the app received.
 */
package com.raltalor.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bellafen.bean.KlineListEntity;
import com.bellafen.bean.TimeLineListEntity;
import com.bellafen.view.KChartView;
import com.bellafen.view.TimeChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.trader.QuotesItemActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.service.UDPService;
import com.raltalor.utils.NetWorkUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the quote feed, the home grid and chart, the quote detail and its charts. */
public class QuotesTest extends ScreenTest {
    static String lastPrice(TimeChart chart) {
        List<TimeLineListEntity.TimeLineItem> points = chart.getParam().getBeans();
        // Returns null until the chart holds points, so await() conditions can be polled before
        // any data arrives.
        return points == null || points.isEmpty() ? null : points.get(points.size() - 1).getPrice();
    }

    @Test
    public void feedFillsTheGridWithXfbQuotesAndATapSwapsTheChart() {
        MainActivity main = home();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        // The grid follows the feed order YunAG, YunCU, YunBU, and each cell shows the backend's
        // name and price text.
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] codes = {"YunAG", "YunCU", "YunBU"};
        for (int i = 0; i < 3; i++) {
            assertEquals(backend.quote(codes[i]).get("name").getAsString(), text(grid.getChildAt(i), R.id.quotesNameText));
            assertEquals(backend.quote(codes[i]).get("price").getAsString(), text(grid.getChildAt(i), R.id.quotesPriceText));
        }
        View root = main.findViewById(R.id.timeLineFragment);
        // The chart starts on the first cell's product.
        assertTrue(await(() -> backend.quote("YunAG").get("price").getAsString().equals(lastPrice(shown(root, TimeChart.class)))));

        // Clicking the second cell must swap the chart to YunCU and mark that cell selected.
        grid.getChildAt(1).performClick();
        assertTrue(await(() -> backend.quote("YunCU").get("price").getAsString().equals(lastPrice(shown(root, TimeChart.class)))));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selectLineView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTimeShareAxisSpansTheSessionWithItsMinutes() {
        // Sets the first seeded quote's session to run from 9:00 to 11:30, which is 150 minutes.
        // This is done before home() so the chart is built with it.
        JsonObject ag = backend.seed().getAsJsonArray("quotes").get(0).getAsJsonObject();
        ag.addProperty("open", 900);
        ag.addProperty("close", 1130);
        MainActivity main = home();
        TimeChart chart = shown(main.findViewById(R.id.timeLineFragment), TimeChart.class);
        assertTrue(await(() -> backend.quote("YunAG").get("price").getAsString().equals(lastPrice(chart))));
        AppHost.run(100);
        // Native graphics mode draws real pixels, so the plotted line can be located.
        Bitmap screen = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(screen));
        // right ends as the last column holding a pixel whose red exceeds its green by more than
        // 50. That column is taken as the right end of the price line.
        int right = 0;
        for (int x = 0; x < screen.getWidth(); x++)
            for (int y = 0; y < screen.getHeight(); y++)
                if (Color.red(screen.getPixel(x, y)) - Color.green(screen.getPixel(x, y)) > 50)
                    right = x;
        // 9:00 to 10:00 is 60 of the session's 150 minutes
        assertEquals(0.4, right / (double) screen.getWidth(), 0.05);
    }

    @Test
    public void onlyANewerNowtimeReplacesTheQuotes() {
        MainActivity main = home();
        // The test reads the results right after each call, so the test drives the polling itself
        // rather than waiting on the service's timer.
        UDPService feed = new UDPService(main);
        feed.getHangQing(new HashMap<>());
        QuotesEntity first = ApplicationData.getInstance().getmQuotesEntity();
        int sent = broadcasts();
        // A reply with the same nowtime, or with one a minute older, must keep the stored entity
        // as the same object and send no broadcast.
        for (long at : new long[]{AT, AT - 60000}) {
            backend.setNow(at);
            feed.getHangQing(new HashMap<>());
            assertSame(first, ApplicationData.getInstance().getmQuotesEntity());
        }
        assertEquals(sent, broadcasts());

        // One hour later the quotes are replaced, and exactly one broadcast goes out for them.
        backend.setNow(AT + 3600000);
        feed.getHangQing(new HashMap<>());
        assertEquals(AT + 3600000, ApplicationData.getInstance().getmQuotesEntity().getNowtime());
        assertEquals(sent + 1, broadcasts());
        String moved = backend.quote("YunCU").get("price").getAsString();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        // The broadcast must reach the grid, so the YunCU cell shows the moved price.
        assertTrue(AppHost.waitFor(() -> moved.equals(text(grid.getChildAt(1), R.id.quotesPriceText))));
    }

    @Test
    public void comingBackToTheHomeTabEndsTheEarlierQuotePoll() {
        Set<Thread> earlier = polls();
        MainActivity main = home();
        // Only the threads new since the baseline are kept, and home() must add exactly one.
        Set<Thread> first = polls();
        first.removeAll(earlier);
        assertEquals(1, first.size());
        main.findViewById(R.id.liveImage).performClick();
        // Leaving the home tab and coming back may start a new poll, but the first one must end.
        main.findViewById(R.id.mainImage).performClick();
        assertTrue(AppHost.waitFor(() -> first.stream().noneMatch(Thread::isAlive)));
    }

    /** The quote poll threads alive (UDPService's). */
    private static Set<Thread> polls() {
        // A thread counts as a poll when any frame of its stack is in one of UDPService's inner
        // classes.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(UDPService.class.getName() + "$"))).collect(Collectors.toSet());
    }

    @Test
    public void aProductLeavingTheFeedLeavesTheGrid() {
        MainActivity main = home();
        backend.delist("YunCU");
        // Moves the clock on a minute, because only a newer nowtime replaces the stored quotes.
        backend.setNow(AT + 60000);
        new UDPService(main).getHangQing(new HashMap<>());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.quotesRecyclerView);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 2));
        // 云沥青 moves up into the removed cell's place.
        assertEquals("云沥青", text(grid.getChildAt(1), R.id.quotesNameText));
    }

    private static int broadcasts() {
        int n = 0;
        // getBroadcastIntents() keeps every broadcast sent so far, so callers compare counts taken
        // before and after a call.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            n += "udp_quotes_boradcast".equals(i.getAction()) ? 1 : 0;
        return n;
    }

    @Test
    public void theHomeChartOpensTheDetailWithHeaderTimeShareAndAKLinePanel() {
        MainActivity main = home();
        TimeChart homeChart = shown(main.findViewById(R.id.timeLineFragment), TimeChart.class);
        homeChart.performClick();
        // Clicking the home chart opens the detail screen for the product it shows.
        QuotesItemActivity detail = (QuotesItemActivity) next(300);
        assertEquals("YunAG", detail.getIntent().getStringExtra("xau"));
        JsonObject q = backend.quote("YunAG");
        assertEquals(q.get("name").getAsString(), text(detail.getWindow().getDecorView(), R.id.app_title));
        assertEquals(q.get("price").getAsString(), text(detail.getWindow().getDecorView(), R.id.priceText));
        assertEquals(q.get("high").getAsString(), text(detail.getWindow().getDecorView(), R.id.hightText));
        assertEquals(q.get("lastclose").getAsString(), text(detail.getWindow().getDecorView(), R.id.closeText));
        View charts = detail.findViewById(R.id.kchartFragmentLayout);
        assertTrue(await(() -> q.get("price").getAsString().equals(lastPrice(shown(charts, TimeChart.class)))));

        detail.findViewById(R.id.kchartBtn15).performClick();
        JsonObject bar = lastBar("Ag15kg", "15m");
        // The panel must then show the newest 15-minute bar's high, close and a day/hour:minute
        // time.
        holdOnLastBar(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.kChartInfoLayout).getVisibility());
        assertEquals(bar.get("High").getAsString(), text(detail.getWindow().getDecorView(), R.id.kChartHightText));
        assertEquals(bar.get("Close").getAsString(), text(detail.getWindow().getDecorView(), R.id.kChartColseText));
        assertEquals(new SimpleDateFormat("dd/HH:mm").format(bar.get("TimeStamp").getAsLong()),
                text(detail.getWindow().getDecorView(), R.id.kChartTimeText));
        // Lifting the finger hides the panel again.
        release(shown(charts, KChartView.class));
        assertEquals(View.GONE, detail.findViewById(R.id.kChartInfoLayout).getVisibility());
    }

    @Test
    public void eachKLinePeriodShowsItsOwnBars() {
        backend.setNow(AT);
        QuotesItemActivity detail = start(QuotesItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotesItemActivity.class).putExtra("xau", "YunCU"));
        int[] buttons = {R.id.kchartBtn60, R.id.kchartBtnRi, R.id.kchartBtn5};
        String[] types = {"1h", "1d", "5m"};
        // The period name is passed as the assertion message, so a failure names its period. Only
        // the daily bars (i == 1) show a year/month/day date.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(buttons[i]).performClick();
            JsonObject bar = lastBar("CU1T", types[i]);
            holdOnLastBar(detail);
            assertEquals(types[i], bar.get("High").getAsString(), text(detail.getWindow().getDecorView(), R.id.kChartHightText));
            assertEquals(types[i], new SimpleDateFormat(i == 1 ? "yy/MM/dd" : "dd/HH:mm").format(bar.get("TimeStamp").getAsLong()),
                    text(detail.getWindow().getDecorView(), R.id.kChartTimeText));
            release(shown(detail.findViewById(R.id.kchartFragmentLayout), KChartView.class));
        }
    }

    @Test
    public void theMacdScaleHoldsTheLastBarsValues() {
        // Here the newest 5-minute bar of 云铜 holds the largest DIF on the screen.
        backend.setNow(LocalDateTime.of(2026, 3, 2, 20, 40).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        QuotesItemActivity detail = start(QuotesItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotesItemActivity.class).putExtra("xau", "YunCU"));
        detail.findViewById(R.id.kchartBtn5).performClick();
        AppHost.run(300);
        KChartView k = shown(detail.findViewById(R.id.kchartFragmentLayout), KChartView.class);
        List<String> texts = new ArrayList<>();
        // Each round draws into a Canvas subclass whose drawText only records the strings, so
        // nothing is painted. The rounds end once a "MACD:" label is drawn.
        assertTrue(await(() -> {
            texts.clear();
            k.draw(new Canvas(Bitmap.createBitmap(k.getWidth(), k.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                }
            });
            return texts.stream().anyMatch(t -> t.startsWith("MACD:"));
        }));
        // The scale's top label comes just before its bottom label and the last bar's DIF, DEA and MACD.
        int dif = texts.indexOf(texts.stream().filter(t -> t.startsWith("DIF:")).findFirst().get());
        double top = Double.parseDouble(texts.get(dif - 2));
        for (int i = dif; i < dif + 3; i++)
            assertTrue(texts.get(i) + " > " + top, Math.abs(Double.parseDouble(texts.get(i).substring(texts.get(i).indexOf(':') + 1))) <= top);
    }

    @Test
    public void barsFetchedBeforeAPeriodSwitchKeepTheirOwnPeriod() {
        backend.setNow(AT);
        // KlineRequest's thread reads the map that a period switch refills: here the switch to 日 lands once the 15-minute fetch has read "time".
        Map<String, String> shared = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                // Returns the old value and only then writes "24". The fetch therefore reads "15",
                // while any later reader sees the daily period.
                String value = super.get(key);
                if ("time".equals(key))
                    put("time", "24");
                return value;
            }
        };
        shared.put("tid", "YunCU");
        shared.put("time", "15");
        NetWorkUtils.QueryKData(shared);
        KlineListEntity stored = ApplicationData.getInstance().mKlineListEntity;
        // The stored entity must carry the period the fetch read, and the 15-minute bars that go
        // with it, not "24".
        assertEquals("15", stored.getTime());
        assertEquals("YunCU", stored.getXau());
        assertEquals(lastBar("CU1T", "15m").get("TimeStamp").getAsLong(), stored.getList().get(stored.getList().size() - 1).getTimeStamp());
    }

    /** The newest bar the chart host gives for this product and period. */
    private JsonObject lastBar(String chart, String type) {
        // Fetches the list for the given chart and type from the backend. The newest bar is the
        // last entry.
        try (InputStreamReader in = new InputStreamReader(new URL(backend.base() + "/jy_task/v2-kliner/" + chart + "?type=" + type).openStream(), StandardCharsets.UTF_8)) {
            JsonArray bars = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("list");
            return bars.get(bars.size() - 1).getAsJsonObject();
        } catch (Exception e) {
            // Wraps I/O and parse errors, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Holds a finger on the right edge of the shown K-line chart until its detail panel opens (the chart draws as the screen would). */
    private static void holdOnLastBar(QuotesItemActivity detail) {
        View charts = detail.findViewById(R.id.kchartFragmentLayout), panel = detail.findViewById(R.id.kChartInfoLayout);
        // Lets the chart lay out before the test reads its size.
        AppHost.run(300);
        KChartView k = shown(charts, KChartView.class);
        Bitmap screen = Bitmap.createBitmap(k.getWidth(), k.getHeight(), Bitmap.Config.ARGB_8888);
        long down = SystemClock.uptimeMillis();
        // Presses 2 px inside the right edge, a third of the way down. No ACTION_UP is sent, so
        // the press stays held.
        k.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, k.getWidth() - 2, k.getHeight() / 3f, 0));
        assertTrue(await(() -> {
            // Every round draws the chart, so anything the chart settles while drawing gets its
            // chance to happen.
            k.draw(new Canvas(screen));
            return panel.getVisibility() == View.VISIBLE;
        }));
    }

    private static void release(KChartView k) {
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at the same point ends the hold that holdOnLastBar() started.
        k.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, k.getWidth() - 2, k.getHeight() / 3f, 0));
        AppHost.run(100);
    }
}
