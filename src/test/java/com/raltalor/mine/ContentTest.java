/*
 * Exercises the Mine section's content pages. It checks notice paging, refresh and detail, and
 * that classroom lessons open a web page. For customer service it checks the question groups, an
 * answer page, the chat link, and that question dividers stay put after a rebind. A click's
 * started activity is taken from the application's queue by next(). open() then checks that the
 * intent names the expected class and builds that activity from the same intent, so its extras
 * arrive. Lists fill from the backend asynchronously, so each test waits on an item count or a
 * child before reading rows.
 */
package com.raltalor.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.AppTest;
import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.mine.ClassroomActivity;
import com.raltalor.activity.mine.CommonProblemDetailActivity;
import com.raltalor.activity.mine.CustomerServiceActivity;
import com.raltalor.activity.mine.NoticeActivity;
import com.raltalor.activity.mine.NoticeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Building from the given intent passes its extras, such as the notice or question id, to the
     * new activity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until customer service shows its question groups, and returns their list. */
    private static RecyclerView questionGroups(CustomerServiceActivity service) {
        // The question list may not be inflated or laid out at first, so both a null view and zero
        // children count as not ready.
        assertTrue(AppHost.waitFor(() -> {
            RecyclerView groups = (RecyclerView) service.findViewById(R.id.recyclerView);
            return groups != null && groups.getChildCount() > 0;
        }));
        // The extra run gives the nested question lists time to bind before callers read their
        // rows.
        AppHost.run(200);
        return (RecyclerView) service.findViewById(R.id.recyclerView);
    }

    @Test
    public void noticesPageToTheEndRefreshAndOpenTheirDetail() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.listView);
        // The first page holds 10 notices.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10));
        notices.onLoadmore();
        // The second load adds 2, so the backend holds 12 notices in all.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 12));
        notices.onLoadmore();
        // A third load finds nothing more; with no change to wait for, the test runs a fixed time
        // and checks the count stayed at 12.
        AppHost.run(500);
        assertEquals(12, list.getAdapter().getItemCount());
        notices.onRefresh();
        // Refresh drops back to the first page, 10 rows.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10));

        AppHost.run(200);
        // Title and time are read from row 0 before the click so the detail page can be compared
        // with what the list showed.
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.titleText)).getText().toString();
        String ts = ((TextView) list.getChildAt(0).findViewById(R.id.timeText)).getText().toString();
        list.getChildAt(0).performClick();
        NoticeDetailActivity detail = open(NoticeDetailActivity.class, next());
        assertEquals(title, text(detail, R.id.titleText));
        assertEquals(ts, text(detail, R.id.timeText));
        assertTrue(text(detail, R.id.contentText).length() > 0);
    }

    @Test
    public void classroomListsLessonsThatOpenTheirPage() {
        ClassroomActivity classroom = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        RecyclerView list = (RecyclerView) classroom.findViewById(R.id.listView);
        // Four lessons load; row 1, the second lesson, must load the class2 page under the
        // backend's base address.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4));
        AppHost.run(200);
        list.getChildAt(1).performClick();
        WebActivity web = open(WebActivity.class, next());
        assertEquals(backend.base() + "/wtbgjs/web/class2", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void customerServiceListsQuestionsThatOpenTheirAnswerAndTheChat() {
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView groups = questionGroups(service);
        assertEquals("账户问题", ((TextView) groups.getChildAt(0).findViewById(R.id.titleTypeText)).getText().toString());
        // Each group row holds its own nested list of questions.
        ViewGroup questions = (ViewGroup) groups.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals("如何注册幸福宝账户？", ((TextView) questions.getChildAt(0)).getText().toString());
        questions.getChildAt(0).performClick();
        CommonProblemDetailActivity answer = open(CommonProblemDetailActivity.class, next());
        // The answer loads by the question's id asynchronously, so the test waits for its title.
        assertTrue(AppHost.waitFor(() -> text(answer, R.id.titleText).equals("如何注册幸福宝账户？")));
        assertTrue(text(answer, R.id.contentText).startsWith("在“我的”页面点击幸福宝"));

        service.findViewById(R.id.contactCustomerClickView).performClick();
        Intent chat = next();
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        // The contact view opens a WebActivity whose url extra points at the chat page.
        assertTrue(chat.getStringExtra("url").startsWith("http://chat16.live800.com/live800/chatClient/chatbox.jsp"));
    }

    /** At xxhdpi the question dividers are 2 px high. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void aGroupBoundAgainKeepsOneDividerUnderEachQuestion() {
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView groups = questionGroups(service);
        // The second question's top equals the first question's height plus one divider, 2 px at
        // xxhdpi; if a rebind added another divider, this top would move down by 2 px.
        int second = ((ViewGroup) groups.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(1).getTop();
        // Rebinds every group, which binds the nested question list a second time.
        groups.getAdapter().notifyDataSetChanged();
        AppHost.run(200);
        assertEquals(second, ((ViewGroup) groups.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(1).getTop());
    }
}
