/*
 * Robolectric tests of Main's Live tab, plus helpers shared with InteractionTest. liveTab() builds
 * Main, clicks the live image and waits for 10 feed rows and 3 analyst heads. login() signs in the
 * seeded user by parsing the backend's user JSON into a WtbUserEntity and passing it to
 * UserUtil.wtbLogin. row() and text() read bound rows by adapter position and TextViews by id.
 */
package com.raltalor.live;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.fragment.live.LiveFragment;
import com.raltalor.utils.user.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the Live tab's feed and analysts, and asking an analyst through the WTB gate. */
public class LiveTest extends AppTest {
    /**
     * The seeded WTB user, the same mobile as in the Ji tests.
     */
    static final String MOBILE = "13800000000";

    /** Main with its Live tab shown, the feed's first page and the analysts loaded. */
    static MainActivity liveTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.liveImage).performClick();
        AppHost.run(100);
        assertTrue(AppHost.waitFor(() -> list(main, R.id.liveRecyclerView).getAdapter().getItemCount() == 10
                && list(main, R.id.headRecyclerView).getAdapter().getItemCount() == 3));
        // The extra 100 ms lets the rows lay out, so row() can find their view holders.
        AppHost.run(100);
        return main;
    }

    static RecyclerView list(MainActivity main, int id) {
        return (RecyclerView) main.findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for rows off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void login(standin.Backend backend) {
        UserUtil.wtbLogin(new Gson().fromJson(backend.user(MOBILE), WtbUserEntity.class));
    }

    @Test
    public void liveTabShowsPostsAndAnalystsAndAsksAfterTheLoginGate() {
        MainActivity main = liveTab();
        RecyclerView live = list(main, R.id.liveRecyclerView), heads = list(main, R.id.headRecyclerView);
        // Row 0 is a plain post and row 1 a strategy card: each hides the other's content block.
        View post = row(live, 0), card = row(live, 1);
        assertEquals("早盘白银小幅高开，短线关注前高压力。", text(post, R.id.contentText));
        assertEquals(View.GONE, post.findViewById(R.id.strateryContentLayou).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.contentText).getVisibility());
        assertEquals("买涨", text(card, R.id.tradeTypeView));
        assertEquals("王明", text(card, R.id.nickNameText));
        // The card's price is digits and dots only.
        assertTrue(text(card, R.id.priceText).matches("[0-9.]+"));

        // Logged out, a post's ask button leads to the WTB login instead of the dialog.
        post.findViewById(R.id.questionClickView).performClick();
        assertEquals(WtbLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // While logged out, no question dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        login(backend);
        // Once logged in, tapping the second analyst's head opens a dialog with that analyst's
        // name and profile.
        row(heads, 1).findViewById(R.id.imageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("李华", text(dialog.getWindow().getDecorView(), R.id.nameTextView));
        assertEquals("专注有色金属与能源化工", text(dialog.getWindow().getDecorView(), R.id.presentText));
    }

    @Test
    public void loadingMoreStopsAtAnEmptyPageAndRefreshStartsOver() {
        MainActivity main = liveTab();
        RecyclerView live = list(main, R.id.liveRecyclerView);
        LiveFragment fragment = (LiveFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveFragment).findFirst().get();
        fragment.onLoadmore();
        // One load-more adds two items, 10 to 12.
        assertTrue(AppHost.waitFor(() -> live.getAdapter().getItemCount() == 12));
        fragment.onLoadmore();
        AppHost.run(1000);
        // The next page is empty, so after a full second the count stays at 12.
        assertEquals(12, live.getAdapter().getItemCount());
        fragment.onRefresh();
        // Refresh drops the extra items and returns to the first page of 10.
        assertTrue(AppHost.waitFor(() -> live.getAdapter().getItemCount() == 10));
    }
}
