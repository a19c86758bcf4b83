/*
 * Runs the user-centre menu screens against TestServer: company favourites, the message list with
 * feedback, reports and answered messages, contact us and the cost estimate. Every screen is built
 * through the open helpers, which start the test server first; the tests then click and read
 * toasts, dialog views and list text. The favourite, feedback, report and message tests log in
 * with a fresh account from UserSteps.loginFresh, which is what lets them count on 企业(1) and an
 * empty message list. Delayed steps on the main looper are moved on with later, and the
 * cost-estimate pickers are retried until their choices arrive.
 */
package com.weldanor.app.ui.ucenter;

import static com.weldanor.app.UserSteps.clickInDialog;
import static com.weldanor.app.UserSteps.nextStarted;
import static com.weldanor.app.UserSteps.screenTexts;
import static com.weldanor.app.UserSteps.toast;
import static com.weldanor.app.UserSteps.waitAndClickInDialog;
import static com.weldanor.app.UserSteps.waitForText;
import static com.weldanor.app.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldanor.app.LaunchTest;
import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.company.CompanyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Favourites, feedback, my messages, report, contact us, cost estimate. */
@RunWith(RobolectricTestRunner.class)
public class UcenterMenuJobsTest {
    /**
     * Company 1's name as the server returns it. The favourites test finds the company's row by
     * this text.
     */
    private static final String COMPANY = "北京华建建设集团有限公司";

    private static <T extends Activity> T open(Class<T> screen) {
        TestServer.ensure();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Builds the screen from the given Intent, used for extras and for Intents a previous screen
     * started.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        TestServer.ensure();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Company 1's detail page, once its data (and so its favourite button) has arrived. */
    private static CompanyDetailActivity openCompany() {
        // companyId 1 selects the company. The favourite button is looked up only after the data
        // arrives, so a null view means the page has not loaded yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class)
                .putExtra("companyId", 1).putExtra("enter_type", 1);
        CompanyDetailActivity company = open(CompanyDetailActivity.class, intent);
        assertTrue(TestServer.waitFor(() -> company.findViewById(R.id.itemFavoritesWhite) != null, 10000));
        return company;
    }

    /** Lets the screen's delayed steps (the 1 s submit delay, the 2 s close) run. */
    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, which is what lets
        // posted delays run inside a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void favouriteACompanyThenRemoveItFromMyFavourites() {
        UserSteps.loginFresh();
        CompanyDetailActivity company = openCompany();
        company.findViewById(R.id.itemFavoritesWhite).performClick();
        // The message is the latest toast, so a different server answer shows up on failure.
        assertTrue(String.valueOf(toast()), waitForToast("收藏成功", 8000));

        MyFavActivity favourites = open(MyFavActivity.class);
        assertTrue(waitForText(favourites, COMPANY, 8000));
        // The tab count 企业(1) shows exactly one company favourite for the fresh account.
        assertTrue(screenTexts(favourites).contains("企业(1)"));
        View cancel = UserSteps.findText(favourites.getWindow().getDecorView(), COMPANY);
        while (!(cancel.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) cancel = (View) cancel.getParent();
        // The loop above walks up from the name's view to the row that is a direct child of the
        // RecyclerView, so this cancel button belongs to that company's row.
        cancel.findViewById(R.id.cancel).performClick();
        // Removing a favourite asks for confirmation first.
        assertTrue(waitAndClickInDialog("确认", 8000));
        assertTrue(waitForToast("取消收藏成功", 8000));
        // Once the item is removed the list reloads to its empty text, so that text is polled for.
        assertTrue(TestServer.waitFor(() -> screenTexts(favourites).contains("暂无企业收藏数据！"), 8000));
    }

    @Test
    public void favouritesNeedALoginAndAreThrottled() {
        CompanyDetailActivity company = openCompany();
        company.findViewById(R.id.itemFavoritesWhite).performClick();
        // No login yet: the tap is refused with a toast that is read at once.
        assertEquals("请先登录", toast());
        UserSteps.loginFresh();
        company.findViewById(R.id.itemFavoritesWhite).performClick();
        assertTrue(waitForToast("收藏成功", 8000));
        company.findViewById(R.id.itemFavoritesWhite).performClick();
        // A second tap straight after a success is refused as too fast, and the toast is read at
        // once without waiting on the server.
        assertEquals("点击过快", toast());
    }

    @Test
    public void leaveAMessageWithAPicture() throws Exception {
        UserSteps.loginFresh();
        MessageListActivity messages = open(MessageListActivity.class);
        messages.findViewById(R.id.btMessage).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, nextStarted(messages));
        GridView grid = feedback.findViewById(R.id.gridView);
        // Grid cell 0 is the add cell. Its view is made through the adapter and its image is
        // clicked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_item).performClick();
        assertTrue("the add cell opens the picture picker", UserSteps.pickPicture(feedback));
        // After one picture the grid has two cells.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) feedback.findViewById(R.id.content_tv)).setText("希望增加按地区筛选专家的功能");
        // The picture is uploaded while the user types; submit once the server has it.
        assertTrue(TestServer.waitFor(() -> feedback.uploadList.size() == 1, 8000));
        feedback.findViewById(R.id.submit_bt).performClick();
        // The submit is sent after a 1 s delay, so the clock is moved on before the toast is
        // awaited.
        later(1000);
        assertTrue(waitForToast("保存成功", 8000));
        // The 2 s close runs next, after which the screen is finishing.
        later(2000);
        assertTrue(feedback.isFinishing());
        // The message list shows the new message once the feedback screen has closed.
        assertTrue(waitForText(messages, "希望增加按地区筛选专家的功能", 8000));
        View row = UserSteps.findText(messages.getWindow().getDecorView(), "希望增加按地区筛选专家的功能");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        androidx.recyclerview.widget.RecyclerView pictures = row.findViewById(R.id.recyclerView);
        // The row's nested picture list holds one item, the one picture sent.
        assertEquals(1, pictures.getAdapter().getItemCount());
    }

    @Test
    public void feedbackChecksContentAndPhoneAndNeedsALogin() {
        FeedbackActivity loggedOut = open(FeedbackActivity.class);
        // Without a login the feedback screen starts LoginActivity as it opens.
        assertEquals(com.weldanor.app.ui.LoginActivity.class.getName(), UserSteps.nextStartedClass(loggedOut));
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        feedback.findViewById(R.id.submit_bt).performClick();
        assertEquals("请填写留言内容", toast());
        StringBuilder tooLong = new StringBuilder();
        // 501 characters is one over the 500 limit, so the length check is the one that fires.
        for (int i = 0; i < 501; i++) tooLong.append('字');
        ((EditText) feedback.findViewById(R.id.content_tv)).setText(tooLong);
        feedback.findViewById(R.id.submit_bt).performClick();
        assertEquals("留言内容不能超过500个汉字", toast());
        ((EditText) feedback.findViewById(R.id.content_tv)).setText("内容");
        ((TextView) feedback.findViewById(R.id.content_phone_tv)).setText("1380000000");
        feedback.findViewById(R.id.submit_bt).performClick();
        // The ten-digit contact number is refused with the contact-format message.
        assertEquals(feedback.getString(R.string.prompt_right_email), toast());
        // After a refused check the submit button stays enabled, so the user can try again.
        assertTrue(feedback.findViewById(R.id.submit_bt).isEnabled());
    }

    @Test
    public void viewAndDeleteMyAnsweredMessage() {
        UserSteps.loginFresh();
        MessageListActivity messages = open(MessageListActivity.class);
        // A fresh account has no messages, so the empty view shows first.
        assertTrue(TestServer.waitFor(() -> messages.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE, 8000));
        Map<String, String> message = new HashMap<>();
        message.put("type", "1");
        message.put("content", "入驻审核要多久？");
        // The message is saved directly through HttpUtil rather than the form, so the server can
        // answer it before the list is read.
        HttpUtil http = new HttpUtil(messages);
        boolean[] saved = new boolean[1];
        // observeForever needs no lifecycle owner. The one-element array lets the lambda set a
        // value, since Java lambdas cannot assign a captured local.
        http.getFeedbackLiveData().observeForever(reply -> saved[0] = reply.isOk());
        http.saveFeedback(message, refused -> { });
        assertTrue(TestServer.waitFor(() -> saved[0], 8000));
        // The test server attaches a reply to the message with this text and returns true when it
        // finds that message.
        assertTrue(TestServer.ensure().replyFeedback("入驻审核要多久？", "一般3个工作日内完成。"));

        // The list reloads on the update_message_list broadcast, and that reload brings the reply
        // onto the screen.
        messages.sendBroadcast(new Intent("update_message_list"));
        assertTrue(waitForText(messages, "入驻审核要多久？", 8000));
        assertTrue(LaunchTest.texts(messages.getWindow().getDecorView()).toString().contains("一般3个工作日内完成。"));
        View row = UserSteps.findText(messages.getWindow().getDecorView(), "入驻审核要多久？");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The row's handle button deletes the message, but only after the confirm dialog is
        // accepted.
        row.findViewById(R.id.tvHandleBtn).performClick();
        assertTrue(waitAndClickInDialog(messages.getString(R.string.btn_confirm), 8000));
        assertTrue(waitForToast("删除成功", 8000));
        assertTrue(TestServer.waitFor(() -> !screenTexts(messages).contains("入驻审核要多久？"), 8000));
    }

    @Test
    public void reportContent() {
        UserSteps.loginFresh();
        MessageIntoActivity report = open(MessageIntoActivity.class);
        report.findViewById(R.id.submit_bt).performClick();
        // Empty content is the first check made on a report.
        assertEquals("请填写举报内容", toast());
        ((EditText) report.findViewById(R.id.content_tv)).setText("某企业冒用他人资质");
        report.findViewById(R.id.submit_bt).performClick();
        // The report is sent after a 1 s delay, the same as the feedback form.
        later(1000);
        assertTrue(waitForToast("提交成功", 8000));
        MessageListActivity messages = open(MessageListActivity.class);
        // Reports appear in the same message list as feedback.
        assertTrue(waitForText(messages, "某企业冒用他人资质", 8000));
    }

    @Test
    public void contactUsCallsTheServiceNumber() {
        TestServer.ensure();
        FragmentActivity host = open(FragmentActivity.class, UserSteps.fragmentIntent(ContactFragment.class));
        host.findViewById(R.id.contact_phone_btn).performClick();
        // The dialog shows HttpUtil.DEFAULT_TEL, so the expected number follows that constant.
        String number = HttpUtil.DEFAULT_TEL;
        assertNotNull(UserSteps.findText(UserSteps.dialogView(), number));
        // Without the call permission the dial button asks for it; with it, the number is dialled.
        assertTrue(clickInDialog("拨打"));
        // With no CALL_PHONE grant, the dial tap starts the system permission-request Intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(host).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(clickInDialog("拨打"));
        Intent call = nextStarted(host);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI of that
        // number.
        assertEquals("tel:" + number, call.getDataString());
    }

    /** Opens the row's picker (once the choices have arrived) and confirms its first choice. */
    private static void pick(CostEstimateActivity screen, int rowId, int labelId) {
        // Each poll clicks the row and tries to confirm. Until the choices load no picker opens,
        // clickInDialog returns false, and the poll repeats for up to 8 s.
        assertTrue(TestServer.waitFor(() -> {
            screen.findViewById(rowId).performClick();
            return clickInDialog("确定");
        }, 8000));
        // A confirmed choice leaves the row's label non-empty.
        assertFalse(((TextView) screen.findViewById(labelId)).getText().toString().isEmpty());
    }

    @Test
    public void estimateAProjectCost() {
        CostEstimateActivity cost = open(CostEstimateActivity.class);
        cost.findViewById(R.id.check_btn).performClick();
        // Area is checked first, so with nothing picked the area toast shows.
        assertEquals("请选择区域", toast());
        // Rows are picked in screen order, so each later check reaches its own field.
        pick(cost, R.id.province_ll, R.id.province);
        pick(cost, R.id.project_ll, R.id.project);
        pick(cost, R.id.industry_ll, R.id.industry);
        pick(cost, R.id.company_ll, R.id.company);
        ((EditText) cost.findViewById(R.id.money)).setText("100.123");
        cost.findViewById(R.id.check_btn).performClick();
        // 100.123 is refused as a malformed amount, while 1000000 passes below.
        assertEquals("合同金额格式错误", toast());
        ((EditText) cost.findViewById(R.id.money)).setText("1000000");
        cost.findViewById(R.id.check_btn).performClick();
        assertEquals("请填写计费标准", toast());
        ((EditText) cost.findViewById(R.id.charges)).setText("2.5");
        cost.findViewById(R.id.check_btn).performClick();
        // A fee rate of 2.5 is refused, while 5 is accepted.
        assertEquals("计费标准格式错误", toast());
        ((EditText) cost.findViewById(R.id.charges)).setText("5");
        cost.findViewById(R.id.check_btn).performClick();
        // The result shows in a PopupWindow, which is read through the application shadow once it
        // appears.
        assertTrue(TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 8000));
        PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String total = ((TextView) result.getContentView().findViewById(R.id.total_fee)).getText().toString();
        // The total must be digits followed by 元, and neither 0元 nor 0.0元.
        assertTrue(total, total.matches("[0-9.]+元") && !total.equals("0元") && !total.equals("0.0元"));
        assertEquals("设计费（25%）：", ((TextView) result.getContentView().findViewById(R.id.design_rate)).getText().toString());
    }
}
