/*
 * Drives the task screens under Robolectric against TestServer: each test starts a fragment host
 * built by hostIntent, waits for server text to appear, taps rows or buttons, and then checks the
 * Intent the screen starts or the toast it shows. Task ids travel in the "id" extra, and the tests
 * rest on the server's data: task 1 is open for bids and task 2 has ended with a bid log.
 * JobScreens.freshProcess runs before every test, and each test then sets its own session, with
 * TestServer.ensure for guests and TestServer.login for logged-in users.
 */
package com.weldanor.app.ui.task;

import static com.weldanor.app.ui.JobScreens.dialogRoot;
import static com.weldanor.app.ui.JobScreens.fragmentOf;
import static com.weldanor.app.ui.JobScreens.hostIntent;
import static com.weldanor.app.ui.JobScreens.next;
import static com.weldanor.app.ui.JobScreens.root;
import static com.weldanor.app.ui.JobScreens.shows;
import static com.weldanor.app.ui.JobScreens.start;
import static com.weldanor.app.ui.JobScreens.tap;
import static com.weldanor.app.ui.JobScreens.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.ui.JobScreens;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.enter.MyEnterActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task list, a task's detail and bid, its bid log, my bid history; their gates and bid checks. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * Runs before each test, so every test starts from the fresh-process state JobScreens sets up
     * rather than from whatever the previous test left behind.
     */
    @Before
    public void freshProcess() {
        JobScreens.freshProcess();
    }

    /**
     * Titles of tasks 1 and 2 as the server lists them. The tests tap rows by this exact text, so
     * these titles must match the server data character for character.
     */
    private static final String TASK1 = "朝阳区住宅项目钢筋劳务分包", TASK2 = "浦东道路改造机电专业分包";

    /**
     * Opens task detail for the given id under the "id" extra, the same key the list row puts on
     * the Intent it starts, as the first test checks.
     */
    private static Activity taskDetail(int id) {
        return start(hostIntent(TaskDetailFragment.class).putExtra("id", id));
    }

    /** The task list shows the first category's tasks; a row opens that task's detail. */
    @Test
    public void taskListShowsTasksAndOpensDetail() {
        TestServer.ensure();
        // the area tree MainActivity caches at start, from which the area filter is made
        new com.weldanor.app.widget.AreaPicker(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get());
        // The task list is started only after the "area" cache is filled, so the area filter
        // checked below has areas to offer.
        assertTrue(TestServer.waitFor(() -> !com.weldanor.app.utils.CacheFileUtils.readCache("area").isEmpty(), 8000));
        Activity list = start(hostIntent(TaskFragment.class));
        assertTrue(waitShows(root(list), TASK1, 8000));
        list.findViewById(R.id.spinner_area).performClick();
        assertTrue("the area filter offers 全部", waitShows(list.findViewById(R.id.filter_list), "全部", 8000));
        list.findViewById(R.id.spinner_area).performClick();
        tap(root(list), TASK1);
        // next hands back the Intent the list started without showing it. The test checks the
        // fragment and the id, then starts that Intent itself.
        Intent detail = next(list, 8000);
        assertEquals(TaskDetailFragment.class.getName(), fragmentOf(detail));
        assertEquals(1, detail.getIntExtra("id", 0));
        Activity shown = start(detail);
        // The detail loads from the server, so the publisher's name is waited for rather than read
        // at once.
        assertTrue(waitShows(root(shown), "北京华建建设集团有限公司", 8000));
    }

    /** A member with a team bids on an open task; the dialog refuses bad prices first. */
    @Test
    public void bidOnTaskChecksPriceThenPlacesBid() {
        // Logs in as TestServer.USER, a member with a team to bid with. Task 1 must still be open
        // for the want-to-bid button to appear.
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity detail = taskDetail(1);
        String want = detail.getString(R.string.text_task_want);
        assertTrue(waitShows(root(detail), want, 8000));
        tap(root(detail), want);
        // Taken right after the tap, so the price box and the team spinner are read from the bid
        // dialog.
        View dialog = dialogRoot();
        assertNotNull("the bid dialog opens", dialog);
        EditText price = dialog.findViewById(R.id.price_box);

        // The checks fire in a fixed order: team, then an integer price, then a price above 0,
        // then a price not above the ceiling. A refused bid leaves the dialog open, so the same
        // dialog and price box are reused throughout.
        tap(dialog, "立即报价");
        assertEquals("请选择报价团队", ShadowToast.getTextOfLatestToast());
        // The spinner opens its own picker dialog. Confirming that picker sets the team the bid
        // dialog then shows.
        dialog.findViewById(R.id.spinner_team).performClick();
        tap(dialogRoot(), "确定");
        assertTrue(shows(dialog, "华建钢筋施工班组"));

        price.setText("");
        tap(dialog, "立即报价");
        assertEquals("请输入整数报价", ShadowToast.getTextOfLatestToast());
        // 12.5 gets the same integer message as an empty box, not a range message.
        price.setText("12.5");
        tap(dialog, "立即报价");
        assertEquals("请输入整数报价", ShadowToast.getTextOfLatestToast());
        price.setText("0");
        tap(dialog, "立即报价");
        assertEquals("报价必须大于0", ShadowToast.getTextOfLatestToast());
        // 9000000 is above task 1's ceiling price while 500000 is below it. The ceiling itself
        // comes from the server data.
        price.setText("9000000");
        tap(dialog, "立即报价");
        assertEquals("报价不能高于最高限价", ShadowToast.getTextOfLatestToast());

        price.setText("500000");
        tap(dialog, "立即报价");
        // Passing every check opens a second, confirmation dialog that names the team. The bid
        // goes in only after that dialog is confirmed.
        View confirm = dialogRoot();
        assertTrue(shows(confirm, "报价团队：华建钢筋施工班组"));
        tap(confirm, "确定");
        // The success toast arrives after the server replies, so it is polled for rather than read
        // at once.
        assertTrue(TestServer.waitFor(() -> "投标成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue("the detail, read again, shows the bid taken",
                waitShows(root(detail), detail.getString(R.string.text_task_have), 8000));
        // The have-bid button now opens the user's own bid. It shows the team and the price with
        // thousands separators, so 500000 appears as 500,000.
        tap(root(detail), detail.getString(R.string.text_task_have));
        View mine = dialogRoot();
        assertTrue(shows(mine, "华建钢筋施工班组") && shows(mine, "500,000"));
        // The bid dialog is read-only here: both the team spinner and the price box are hidden.
        assertFalse(mine.findViewById(R.id.spinner_team).isShown() || mine.findViewById(R.id.price_box).isShown());
    }

    /** Gates: my task log and the bid button need a login; bidding needs an entered team (else the entering prompt). */
    @Test
    public void taskGatesOnLoginAndEnteredTeam() {
        TestServer.ensure();
        Activity list = start(hostIntent(TaskFragment.class));
        // A guest tapping the task log on the list is sent straight to LoginActivity.
        list.findViewById(R.id.task_log).performClick();
        assertEquals(LoginActivity.class.getName(), next(list, 8000).getComponent().getClassName());

        Activity guest = taskDetail(1);
        String want = guest.getString(R.string.text_task_want);
        assertTrue(waitShows(root(guest), want, 8000));
        tap(root(guest), want);
        Intent login = next(guest, 8000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "back" extra names the fragment that asked for the login.
        assertEquals("TaskDetailFragment", login.getStringExtra("back"));

        // VIP_USER is logged in but has no entered team, so the same button opens the entering
        // prompt instead of the bid dialog.
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        Activity member = taskDetail(1);
        assertTrue(waitShows(root(member), want, 8000));
        tap(root(member), want);
        View tips = dialogRoot();
        assertNotNull(tips);
        tap(tips, "立即入驻");
        Intent enter = next(member, 8000);
        assertEquals(MyEnterActivity.class.getName(), enter.getComponent().getClassName());
        // The prompt starts MyEnterActivity with an enterType of 1, and the test pins that value.
        assertEquals(1, enter.getIntExtra("enterType", 0));
    }

    /** An ended task the user bid on opens its bid log, whose rows open the bidding team. */
    @Test
    public void endedTaskShowsBidLog() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        // Task 2 has ended and USER bid on it, so the detail offers the result button in place of
        // a bid button.
        Activity detail = taskDetail(2);
        String result = detail.getString(R.string.text_task_result);
        assertTrue(waitShows(root(detail), result, 8000));
        tap(root(detail), result);
        Intent logIntent = next(detail, 8000);
        assertEquals(TaskLogFragment.class.getName(), fragmentOf(logIntent));
        Activity log = start(logIntent);
        assertTrue(waitShows(root(log), "申城机电安装队", 8000));
        // The log lists both bidding teams, the user's own team among them.
        assertTrue(shows(root(log), "华建钢筋施工班组"));
        tap(root(log), "申城机电安装队");
        Intent team = next(log, 8000);
        // A log row starts TeamDetailActivity directly rather than a fragment host, which is why
        // the component class name is compared.
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
    }

    /** My bid history lists my bids and opens the task; without a token it sends to login. */
    @Test
    public void myBidHistoryListsBidsAndOpensTask() {
        TestServer.ensure();
        // With no token, my bid history starts LoginActivity as soon as it opens, with no tap
        // needed.
        Activity guest = start(hostIntent(MyTaskFragment.class));
        Intent login = next(guest, 8000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity mine = start(hostIntent(MyTaskFragment.class));
        assertTrue(waitShows(root(mine), TASK2, 8000));
        tap(root(mine), TASK2);
        Intent detail = next(mine, 8000);
        assertEquals(TaskDetailFragment.class.getName(), fragmentOf(detail));
        // The row carries task 2's id, the ended task the user bid on.
        assertEquals(2, detail.getIntExtra("id", 0));
    }
}
