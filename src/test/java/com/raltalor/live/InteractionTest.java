/*
 * Robolectric tests of InteractionActivity, opened from the Live tab's title button once the
 * seeded user is logged in. interaction() reuses LiveTest's login and liveTab helpers, follows to
 * the started screen and waits for four rows. visibleList() returns the listView of the first
 * visible fragment, so after switching to the mine tab it yields that tab's list. ask() opens the
 * question dialog from row 0, types the text and commits. It returns the dialog so tests can check
 * whether it closed.
 */
package com.raltalor.live;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.live.InteractionActivity;
import com.raltalor.application.Contants;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.fragment.live.InteractionFragment;
import com.raltalor.utils.http.HttpSender;
import com.raltalor.utils.user.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.AppHost;

import static com.raltalor.live.LiveTest.row;
import static com.raltalor.live.LiveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 16: the all/mine interaction lists and a question sent from the dialog. */
public class InteractionTest extends AppTest {

    /** Live → 互动 (the user logged in) → InteractionActivity with its "all" list loaded. */
    private InteractionActivity interaction() {
        LiveTest.login(backend);
        MainActivity main = LiveTest.liveTab();
        main.findViewById(R.id.title_right_layout).performClick();
        // Follows the activity Main requested within 100 ms; the screen must be
        // InteractionActivity.
        Activity screen = AppHost.follow(main, 100);
        assertEquals(InteractionActivity.class, screen.getClass());
        assertTrue(AppHost.waitFor(() -> visibleList(screen).getAdapter().getItemCount() == 4));
        AppHost.run(100);
        return (InteractionActivity) screen;
    }

    /** The list of the tab shown. */
    private static RecyclerView visibleList(Activity screen) {
        // Fragments can be null in the manager's list, hence the null filter before isVisible().
        return ((InteractionActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.isVisible()).map(f -> (RecyclerView) f.getView().findViewById(R.id.listView))
                .findFirst().get();
    }

    private static Dialog ask(RecyclerView list, String question) {
        // Row 0 is the first item of whichever list is passed; its ask button opens the dialog.
        row(list, 0).findViewById(R.id.questionClickView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.questionEditText)).setText(question);
        dialog.findViewById(R.id.commitClickView).performClick();
        return dialog;
    }

    @Test
    public void aQuestionAskedFromAnAnsweredOneShowsUnderMine() {
        InteractionActivity screen = interaction();
        View answered = row(visibleList(screen), 0);
        // Row 0 of the all list is an answered question, showing the analyst, the reply, and the
        // asker's name and question joined by "：".
        assertEquals("王明", text(answered, R.id.nickNameText));
        assertEquals("建议等回调到支撑位再考虑。", text(answered, R.id.replyText));
        assertEquals("小张：白银现在能追多吗？", text(answered, R.id.questionText));

        Dialog dialog = ask(visibleList(screen), "白银今晚怎么看？");
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertEquals("提问成功...", ShadowToast.getTextOfLatestToast());

        // The mine tab must show exactly the one question just sent.
        screen.findViewById(R.id.mineInteractionBtn).performClick();
        AppHost.run(100);
        assertTrue(AppHost.waitFor(() -> visibleList(screen).getAdapter().getItemCount() == 1));
        AppHost.run(100);
        View mine = row(visibleList(screen), 0);
        // An unanswered question of the user puts its text in replyText and names the analyst
        // asked, with the question line hidden.
        assertEquals("白银今晚怎么看？", text(mine, R.id.replyText));
        assertEquals("向王明老师提问", text(mine, R.id.noneReplyText));
        assertEquals(View.GONE, mine.findViewById(R.id.questionText).getVisibility());
    }

    @Test
    public void aFailedLoadMoreOfMineAsksForTheSamePageAgain() {
        // Eleven questions of the user: one more than a page.
        for (int n = 1; n <= 11; n++) {
            // Each question is posted straight to the server as the seeded user to analyst 1;
            // every insert must return code 200.
            Map<String, String> map = new HashMap<>();
            map.put("mobile", LiveTest.MOBILE);
            map.put("analystid", "1");
            map.put("question", "问题" + n);
            assertEquals(200, new HttpSender(HttpSender.HttpMode.Post, Contants.Interaction_Insert, map, null).getRequestContent().getCode());
        }
        InteractionActivity screen = interaction();
        screen.findViewById(R.id.mineInteractionBtn).performClick();
        AppHost.run(100);
        // The first page of mine holds ten of the eleven.
        assertTrue(AppHost.waitFor(() -> visibleList(screen).getAdapter().getItemCount() == 10));
        InteractionFragment mine = (InteractionFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.isVisible()).findFirst().get();
        // With the mine query blocked, this load-more fails.
        noNetwork("Interaction/QueryByMobile");
        mine.onLoadmore();
        AppHost.run(500);
        noNetwork(null);
        // The retry must ask for page two again rather than skip it, so the eleventh question
        // appears.
        mine.onLoadmore();
        assertTrue(AppHost.waitFor(() -> visibleList(screen).getAdapter().getItemCount() == 11));
    }

    @Test
    public void anEmptyOrRefusedQuestionKeepsTheDialogOpen() {
        InteractionActivity screen = interaction();
        // An empty question is refused on the device with a toast, and the dialog stays open.
        Dialog dialog = ask(visibleList(screen), "");
        AppHost.run(500);
        assertEquals("问题不能为空...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The server refuses a mobile it does not know.
        WtbUserEntity stranger = new WtbUserEntity();
        stranger.setMobile("13900000009");
        // Logs in a mobile the server does not know, so the next question is refused by the
        // server.
        UserUtil.wtbLogin(stranger);
        // The first dialog is closed by hand so the second dialog is the latest.
        dialog.dismiss();
        Dialog second = ask(visibleList(screen), "还能追吗？");
        assertTrue(AppHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(second.isShowing());
        // After the refusal the typed text is kept and the commit button is clickable again.
        assertEquals("还能追吗？", ((EditText) second.findViewById(R.id.questionEditText)).getText().toString());
        assertTrue(second.findViewById(R.id.commitClickView).isClickable());
        assertFalse(dialog.isShowing());
    }
}
