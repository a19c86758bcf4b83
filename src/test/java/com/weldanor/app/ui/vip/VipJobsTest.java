/*
 * Tests the VIP screens on TestServer: the project list and detail, the upgrade screen with its
 * area, invoice and payment steps, the invoice form, and the orders screen. Screens run as
 * fragments in hosts from hostIntent, and JobScreens.freshProcess runs before every test. grade()
 * fills the area cache and waits for the upgrade screen's grade list, and pickBeijing chooses the
 * area on that screen. Tests run as a guest, the shared USER, the member VIP_USER, or a fresh
 * account when an order is made, and check the server side through ApiServer's orderIds and
 * markPaid. Two tests recreate the host to show its data loads again.
 */
package com.weldanor.app.ui.vip;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.ui.JobScreens;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.ui.ucenter.InvoiceActivity;
import com.weldanor.app.ui.ucenter.OrderFragment;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.CacheFileUtils;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** VIP projects, a VIP project's members-only gate, upgrade and pay, invoice details, my areas and orders. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @Before
    public void freshProcess() {
        JobScreens.freshProcess();
    }

    /**
     * Title of VIP project 1 in the server data. The list row and the detail are both found by
     * this text.
     */
    private static final String VIP1 = "北京城市副中心综合交通枢纽";

    /**
     * Opens the VIP detail for the given id under the "id" extra, the key the list row sets.
     */
    private static Activity vipDetail(int id) {
        return start(hostIntent(VipDetailFragment.class).putExtra("id", id));
    }

    /** What MainActivity does at start: fetch the area tree into its cache, which the area pickers read. */
    private static void preloadAreas() {
        // Building an AreaPicker on a blank Activity starts the area fetch. The cache is then
        // polled and checked for null as well as empty.
        new AreaPicker(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(TestServer.waitFor(() -> {
            String cached = CacheFileUtils.readCache("area");
            return cached != null && !cached.isEmpty();
        }, 8000));
    }

    private static Activity grade() {
        // The area cache must be filled before the upgrade screen opens, because its area sheet
        // reads from it.
        preloadAreas();
        Activity a = start(hostIntent(UserGradeFragment.class));
        // Either header means the membership state has loaded, member or not. The grade rows are
        // then awaited separately.
        assertTrue(TestServer.waitFor(() -> shows(root(a), "会员有效期") || shows(root(a), "暂未升级VIP会员"), 8000));
        assertTrue("the grade list arrives", TestServer.waitFor(() -> shows(root(a), "1个月"), 8000));
        return a;
    }

    /** Picks 北京市 in the area sheet UserGradeFragment opens and confirms it. */
    private static void pickBeijing(Activity grade) {
        grade.findViewById(R.id.user_area_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the sheet opens 50 ms later
        View[] sheet = new View[1];
        // topWindow is polled until its window shows 北京市. The one-element array hands the found
        // view out of the lambda.
        assertTrue("the area sheet opens", TestServer.waitFor(() -> (sheet[0] = JobScreens.topWindow()) != null && shows(sheet[0], "北京市"), 8000));
        View content = sheet[0];
        tap(content, "北京市");
        content.findViewById(R.id.btn).performClick();
        // A condition that is never true just lets 50 ms pass, so the confirm's work can run.
        TestServer.waitFor(() -> false, 50);
    }

    /** The VIP list shows projects and opens one; its second tab lists tenders; the member link opens the upgrade. */
    @Test
    public void vipListOpensProjectsAndTenders() {
        TestServer.ensure();
        Activity list = start(hostIntent(VipFragment.class));
        assertTrue(waitShows(root(list), VIP1, 8000));
        tap(root(list), VIP1);
        Intent detail = next(list, 8000);
        assertEquals(VipDetailFragment.class.getName(), fragmentOf(detail));
        // The row passes project 1's id to the detail.
        assertEquals(1, detail.getIntExtra("id", 0));

        // The second category tab switches the list to tenders, which load from the server.
        list.findViewById(R.id.categoryTab2).performClick();
        assertTrue(waitShows(root(list), "杭州地铁配套工程设计招标", 8000));
        list.findViewById(R.id.vip_member).performClick();
        assertEquals(UserGradeFragment.class.getName(), fragmentOf(next(list, 8000)));
    }

    /** A member of the project's area sees the members-only address, overview and contacts. */
    @Test
    public void vipProjectShowsMembersOnlyFieldsToMember() {
        // VIP_USER is a member for this project's area, so the hidden fields arrive from the
        // server.
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        Activity detail = vipDetail(1);
        assertTrue(waitShows(root(detail), "北京市通州区", 8000));
        assertTrue(shows(root(detail), "集轨道交通、公交于一体的综合枢纽。"));
        assertTrue(shows(root(detail), "刘主任"));
        assertTrue(shows(root(detail), "13900000001"));
        // The screen loads again when the system re-creates it.
        org.robolectric.android.controller.ActivityController<com.weldanor.app.base.FragmentActivity> again =
                Robolectric.buildActivity(com.weldanor.app.base.FragmentActivity.class, hostIntent(VipDetailFragment.class).putExtra("id", 1)).setup();
        assertTrue(waitShows(root(again.get()), "北京市通州区", 8000));
        TestServer.waitFor(() -> false, 1500); // its follow-up requests answered too
        // recreate destroys the host and builds it again with the same Intent, and the address
        // must load a second time.
        again.recreate();
        assertTrue(waitShows(root(again.get()), "北京市通州区", 8000));
    }

    /** Gates: a guest is sent to log in, a non-member to upgrade; the favourite refuses a second quick tap. */
    @Test
    public void vipProjectGatesGuestsAndNonMembers() {
        TestServer.ensure();
        Activity guest = vipDetail(1);
        assertTrue(waitShows(root(guest), VIP1, 8000));
        assertTrue(shows(root(guest), "信息仅对共享EPC+会员开放"));
        // A guest sees the members-only notice in place of the address.
        assertFalse(shows(root(guest), "北京市通州区"));
        guest.findViewById(R.id.addressBox).performClick();
        Intent login = next(guest, 8000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // For a guest, the address box starts login with a back extra that names
        // VipDetailFragment.
        assertEquals("VipDetailFragment", login.getStringExtra("back"));

        // USER is logged in but is not a member, so the same box opens the upgrade prompt instead.
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity user = vipDetail(1);
        assertTrue(waitShows(root(user), VIP1, 8000));
        assertFalse(shows(root(user), "北京市通州区"));
        user.findViewById(R.id.addressBox).performClick();
        assertNotNull("a non-member gets the upgrade prompt", dialogRoot());
        tap(dialogRoot(), "升级会员");
        assertEquals(UserGradeFragment.class.getName(), fragmentOf(next(user, 8000)));

        user.findViewById(R.id.favoritesLL).performClick();
        // The first favourite tap gets a server toast containing 收藏, whichever way the favourite
        // went.
        assertTrue(TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("收藏"), 8000));
        user.findViewById(R.id.favoritesLL).performClick();
        // A second tap straight after is refused at once.
        assertEquals("点击过快", ShadowToast.getTextOfLatestToast());
    }

    /** A user picks an area and Alipay; the order is created and stays unpaid; once paid, the user is a member. */
    @Test
    public void upgradeCreatesUnpaidOrderThatPaymentTurnsIntoMembership() {
        ApiServer server = TestServer.ensure();
        // A fresh account, so its server order list starts empty and the single order can be
        // counted.
        String mobile = UserSteps.loginFresh();
        Activity grade = grade();
        assertTrue(shows(root(grade), "暂未升级VIP会员"));
        assertTrue(waitShows(root(grade), "6个月", 8000));
        tap(root(grade), "6个月");
        pickBeijing(grade);
        assertEquals("the half-year discount price for one area", "399",
                ((TextView) grade.findViewById(R.id.total)).getText().toString());
        grade.findViewById(R.id.user_upgrade).performClick();
        // Upgrading opens the payment panel rather than paying at once.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.pay_rl).getVisibility());
        grade.findViewById(R.id.ali_line).performClick();
        grade.findViewById(R.id.pay_btn).performClick();
        // The order is read from the server through orderIds, because payment never completes in
        // the test.
        assertTrue("the order is created", TestServer.waitFor(() -> !server.orderIds(mobile).isEmpty(), 8000));
        List<Integer> orders = server.orderIds(mobile);
        assertEquals(1, orders.size());

        Activity mine = start(hostIntent(com.weldanor.app.ui.ucenter.UserOrderFragment.class));
        // The unpaid order already appears in the user's order list with its area.
        assertTrue(waitShows(root(mine), "6个月会员", 8000) && shows(root(mine), "会员区域：北京"));
        // markPaid returns true here because the order was still unpaid. Afterwards a fresh
        // upgrade screen shows the member's expiry.
        assertTrue("the order was still unpaid", server.markPaid(orders.get(0)));
        Activity after = grade();
        assertTrue(shows(root(after), "会员有效期"));
    }

    /** Checks: area, payment method, the invoice fields, and WeChat missing. */
    @Test
    public void upgradeChecksAreaInvoiceAndPayment() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity grade = grade();
        grade.findViewById(R.id.user_upgrade).performClick();
        // Area is checked first, so with no area picked the area toast shows.
        assertEquals("请选择地域", ShadowToast.getTextOfLatestToast());
        pickBeijing(grade);
        grade.findViewById(R.id.invoice_status).performClick();
        grade.findViewById(R.id.user_upgrade).performClick();
        // Turning the invoice on without filling it blocks the upgrade. Turning it off again lets
        // the upgrade through to the pay panel.
        assertEquals("请选择发票信息的类型", ShadowToast.getTextOfLatestToast());
        grade.findViewById(R.id.invoice_status).performClick();
        grade.findViewById(R.id.user_upgrade).performClick();
        grade.findViewById(R.id.pay_btn).performClick();
        // Paying with no method chosen is refused.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        grade.findViewById(R.id.wx_line).performClick();
        grade.findViewById(R.id.pay_btn).performClick();
        // The second payment method's app is absent on the test device, so the payment is refused
        // with the not-installed toast.
        assertTrue(TestServer.waitFor(() -> "未安装微信APP客户端".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** The invoice form checks its fields and hands the details back to the upgrade screen. */
    @Test
    public void invoiceDetailsReturnToUpgrade() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        Activity grade = grade();
        grade.findViewById(R.id.invoice_status).performClick();
        // The invoice box is used only after the invoice has been switched on.
        grade.findViewById(R.id.invoice_box).performClick();
        Intent formIntent = next(grade, 8000);
        assertEquals(InvoiceActivity.class.getName(), formIntent.getComponent().getClassName());
        // The form is built from the Intent the upgrade screen started, and the details come back
        // to that screen.
        Activity form = Robolectric.buildActivity(InvoiceActivity.class, formIntent).setup().get();
        form.findViewById(R.id.btn).performClick();
        assertEquals("请选择发票内容", ShadowToast.getTextOfLatestToast());
        // The content wheel opens only after its choices arrive, so the click is retried until the
        // titled dialog shows.
        assertTrue(TestServer.waitFor(() -> {
            form.findViewById(R.id.content).performClick();
            View d = dialogRoot();
            return d != null && shows(d, "发票内容"); // the wheel's title: the contents have arrived
        }, 8000));
        tap(dialogRoot(), "确定");
        assertEquals("信息服务费", ((TextView) form.findViewById(R.id.content)).getText().toString());
        form.findViewById(R.id.btn).performClick();
        assertEquals("请选择发票类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.title).performClick();
        // The type wheel needs no wait and is confirmed straight away.
        tap(dialogRoot(), "确定");
        ((TextView) form.findViewById(R.id.name)).setText("张工");
        ((TextView) form.findViewById(R.id.email)).setText("zhang@example");
        form.findViewById(R.id.btn).performClick();
        // An address with no dot after the @ is refused.
        assertEquals("电子邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.email)).setText("zhang.san@example.com");
        form.findViewById(R.id.btn).performClick();
        assertTrue(form.isFinishing());
        // A valid form finishes, and the upgrade screen shows the name with the invoice type in
        // brackets.
        assertTrue("the upgrade screen shows the invoice taken", waitShows(root(grade), "张工(个人)", 8000));
    }

    /** My areas list the member's paid area with its expiry; a row opens the renewal, also once the system re-creates the screen. */
    @Test
    public void myAreasAndOrdersWithRenewal() {
        TestServer.login(TestServer.VIP_USER, TestServer.PASSWORD);
        org.robolectric.android.controller.ActivityController<com.weldanor.app.base.FragmentActivity> screen =
                Robolectric.buildActivity(com.weldanor.app.base.FragmentActivity.class, hostIntent(OrderFragment.class)).setup();
        // Round 0 runs on the screen as built and round 1 after recreate, so the area list and the
        // renewal must work both times.
        for (int round = 0; round < 2; round++) {
            if (round == 1) screen.recreate();
            Activity orders = screen.get();
            assertTrue(waitShows(root(orders), "北京市", 8000));
            // The member's paid area is listed with its expiry date.
            assertTrue(shows(root(orders), "2027-12-31"));
            orders.findViewById(R.id.renewal).performClick();
            // Renewal opens in place on the same screen, and its area name fills with the member's
            // area.
            assertTrue(TestServer.waitFor(() -> ((TextView) orders.findViewById(R.id.area_name)).getText().toString().contains("北京"), 8000));
        }
    }
}
