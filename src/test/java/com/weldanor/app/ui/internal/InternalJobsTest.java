/*
 * Robolectric tests for the internal-publication screens and the task screens, driven through
 * JobScreens helpers against TestServer. Each test starts from JobScreens.freshProcess, then logs
 * in or ensures the server, builds a screen directly or through hostIntent, and follows clicks by
 * reading the next started Intent. The publish test fills the three-step InternalPublishActivity
 * form, confirms it, and then reopens InternalActivity to find the new entry; the checks test
 * walks the same form's steps empty to collect each toast. The gating tests run as TestServer.USER
 * and TestServer.VIP_USER so that the same members-only item gives two different outcomes.
 */
package com.weldanor.app.ui.internal;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.ui.JobScreens;
import com.weldanor.app.UserSteps;
import com.weldanor.app.ui.ucenter.UserGradeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My internal publications and the publish form, an internal project, the internal hub, the duplicate task screens. */
@RunWith(RobolectricTestRunner.class)
public class InternalJobsTest {

    @Before
    public void freshProcess() {
        // Runs before every test; each test then logs in, or calls TestServer.ensure, on its own.
        JobScreens.freshProcess();
    }

    /**
     * OWN is the item the detail screen shows for id 1, and MEMBERS_ONLY is the one it shows for
     * id 2; the hub and list tests find rows by these titles.
     */
    private static final String OWN = "海淀区科研楼设计成果", MEMBERS_ONLY = "浦东会员专属：综合管廊项目信息";

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Clicks the form's next button and then pauses for about 50 ms: waitFor with a condition that
     * never holds only returns when its time runs out, and its result is ignored.
     */
    private static void nextStep(Activity form) {
        form.findViewById(R.id.next).performClick();
        TestServer.waitFor(() -> false, 50);
    }

    /** Picks the first row of the wheel the tapped view opens. */
    private static void pickFirst(Activity form, int id) {
        // Clicks the field and, if the latest dialog shows 确定, confirms it so that the wheel's
        // preselected first row is taken. Callers repeat this inside waitFor until the field has
        // text.
        form.findViewById(id).performClick();
        // While the loading dialog is the latest one the picker hasn't opened; the caller taps again.
        if (dialogRoot() != null && shows(dialogRoot(), "确定")) tap(dialogRoot(), "确定");
    }

    /** A company member's list shows their publications; the publish form sends a new one for review. */
    @Test
    public void publishInternalProjectForReview() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity list = Robolectric.buildActivity(InternalActivity.class).setup().get();
        assertTrue(waitShows(root(list), OWN, 8000));
        list.findViewById(R.id.publish_internal).performClick();
        Intent formIntent = next(list, 8000);
        assertEquals(InternalPublishActivity.class.getName(), formIntent.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(InternalPublishActivity.class, formIntent).setup().get();
        // The nanoTime suffix makes the title unique, so the list check after publishing finds
        // this run's entry and not one left by an earlier run.
        String title = "朝阳区新建学校设计成果" + System.nanoTime();
        text(form, R.id.title_et, title);
        assertTrue(TestServer.waitFor(() -> {
            pickFirst(form, R.id.industry_tv);
            return ((TextView) form.findViewById(R.id.industry_tv)).length() > 0;
        }, 8000));
        // With the wheel now loaded, it is reopened and row 2 is picked over the first-row choice;
        // the reopened list later expects that industry.
        form.findViewById(R.id.industry_tv).performClick();
        com.weldanor.app.ui.company.CompanyJobsTest.pick(2); // 水利水电
        assertTrue(TestServer.waitFor(() -> {
            pickFirst(form, R.id.area_info);
            return ((TextView) form.findViewById(R.id.area_info)).length() > 0;
        }, 8000));
        text(form, R.id.unit_et, "北京华建建设集团有限公司");
        text(form, R.id.base_info, "地上6层教学楼。");
        text(form, R.id.size, "2万平方米");
        nextStep(form);
        text(form, R.id.professional, "18个月");
        text(form, R.id.funds, "财政资金");
        // The third step only needs the checkbox, and after the third next the confirm dialog
        // appears.
        nextStep(form);
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        nextStep(form);
        tap(dialogRoot(), "确认");
        // The server's reply arrives asynchronously, so the dialog is polled until it holds the
        // success text.
        assertTrue("the server takes it and the form says so", TestServer.waitFor(() -> {
            android.view.View d = dialogRoot();
            return d != null && shows(d, "信息提交成功");
        }, 8000));
        tap(dialogRoot(), "我知道了");
        // Dismissing the success dialog closes the form.
        assertTrue(form.isFinishing());

        // A new list instance fetches again, so the new title shows only if the server stored it.
        Activity again = Robolectric.buildActivity(InternalActivity.class).setup().get();
        assertTrue("my list now holds it", waitShows(root(again), title, 8000));
        assertTrue(shows(root(again), "水利水电"));
        android.view.View row = JobScreens.find(root(again), OWN, true);
        while (row.findViewById(R.id.internal_detail) == null) row = (android.view.View) row.getParent();
        row.findViewById(R.id.internal_detail).performClick();
        Activity edit = Robolectric.buildActivity(InternalPublishActivity.class, next(again, 8000)).setup().get();
        android.widget.GridView grid = edit.findViewById(R.id.gridView);
        // The grid's adapter fills after the stored item loads, so its count is polled instead of
        // read once.
        assertTrue("editing shows its picture", TestServer.waitFor(() -> grid.getAdapter().getCount() == 2, 8000));
    }

    /** Checks: the form's step checks, and the publish gate for a user without a company. */
    @Test
    public void publishFormChecksAndCompanyGate() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity form = Robolectric.buildActivity(InternalPublishActivity.class).setup().get();
        nextStep(form);
        // The steps are validated in order: title first, then industry, then location. Each
        // nextStep reports only the first field still missing.
        assertEquals("请填写项目名称", ShadowToast.getTextOfLatestToast());
        text(form, R.id.title_et, "标题");
        nextStep(form);
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.waitFor(() -> {
            pickFirst(form, R.id.industry_tv);
            return ((TextView) form.findViewById(R.id.industry_tv)).length() > 0;
        }, 8000));
        nextStep(form);
        assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast());

        // A second login in the same test, as a user whose profile has neither a company nor a
        // team.
        UserSteps.loginFresh();
        Activity list = Robolectric.buildActivity(InternalActivity.class).setup().get();
        // Publish is clicked only after list_empty shows, so the profile reply has already been
        // handled when the gate is tested.
        assertTrue("the profile arrives: no company, no team, so no list",
                TestServer.waitFor(() -> list.findViewById(R.id.list_empty).getVisibility() == android.view.View.VISIBLE, 8000));
        list.findViewById(R.id.publish_internal).performClick();
        assertNotNull(dialogRoot());
        assertTrue(shows(dialogRoot(), "需要企业和团队入驻账号才能发布"));
        // The gate shows a dialog and starts no activity.
        assertNull(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** An internal project shows its details. */
    @Test
    public void internalProjectShowsDetails() {
        // No login: the details of item 1 load with the server ensured only.
        TestServer.ensure();
        Activity detail = start(hostIntent(InternalDetailFragment.class).putExtra("id", 1));
        assertTrue(waitShows(root(detail), OWN, 8000));
        assertTrue(shows(root(detail), "地上12层科研楼。"));
    }

    /** Rule: a members-only project (mode 1) opens for a member but refuses to be shared. */
    @Test
    public void membersOnlyProjectIsNotShared() {
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        Activity detail = start(hostIntent(InternalDetailFragment.class).putExtra("id", 2));
        assertTrue(waitShows(root(detail), MEMBERS_ONLY, 8000));
        assertTrue(shows(root(detail), "综合管廊8公里。"));
        detail.findViewById(R.id.itemShare).performClick();
        // The share click is refused with a toast for this mode-1 item.
        assertEquals("会员专属不可分享", ShadowToast.getTextOfLatestToast());
    }

    /** The can_view gate: a members-only item sends a non-member to upgrade, and opens for a member. */
    @Test
    public void internalHubGatesMembersOnlyItems() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity hub = start(hostIntent(InternalFragment.class));
        assertTrue(waitShows(root(hub), OWN, 8000));
        tap(root(hub), OWN);
        assertEquals(InternalDetailFragment.class.getName(), fragmentOf(next(hub, 8000)));
        // Switches the hub to its members-only list.
        tap(root(hub), "会员专属");
        assertTrue(waitShows(root(hub), MEMBERS_ONLY, 8000));
        tap(root(hub), MEMBERS_ONLY);
        // As a non-member, tapping the item opens a dialog instead of starting the detail screen.
        assertNotNull("a non-member gets the upgrade prompt", dialogRoot());
        tap(dialogRoot(), "升级会员");
        assertEquals(UserGradeFragment.class.getName(), fragmentOf(next(hub, 8000)));

        // The same test logs in again as the VIP user and builds a fresh hub, so the second
        // outcome comes from the new login.
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        Activity vip = start(hostIntent(InternalFragment.class));
        assertTrue(waitShows(root(vip), OWN, 8000));
        tap(root(vip), "会员专属");
        assertTrue(waitShows(root(vip), MEMBERS_ONLY, 8000));
        tap(root(vip), MEMBERS_ONLY);
        Intent open = next(vip, 8000);
        assertEquals(InternalDetailFragment.class.getName(), fragmentOf(open));
        // The started detail carries id 2, the members-only item.
        assertEquals(2, open.getIntExtra("id", 0));
    }

    /** The duplicate screens: my task log → task detail → bid log. */
    @Test
    public void duplicateTaskScreensChain() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity mine = start(hostIntent(MyTaskFragment.class));
        assertTrue(waitShows(root(mine), "浦东道路改造机电专业分包", 8000));
        tap(root(mine), "浦东道路改造机电专业分包");
        Intent detailIntent = next(mine, 8000);
        assertEquals(TaskDetailFragment.class.getName(), fragmentOf(detailIntent));
        Activity detail = start(detailIntent);
        // The label is read from the string resource, so the tap follows whatever text that
        // resource holds.
        String result = detail.getString(R.string.text_task_result);
        assertTrue(waitShows(root(detail), result, 8000));
        tap(root(detail), result);
        Intent logIntent = next(detail, 8000);
        assertEquals(TaskLogFragment.class.getName(), fragmentOf(logIntent));
        assertTrue(waitShows(root(start(logIntent)), "申城机电安装队", 8000));
        // The task detail has loaded by now, and it offers no quote button.
        assertFalse(shows(root(detail), "立即报价"));
    }
}
