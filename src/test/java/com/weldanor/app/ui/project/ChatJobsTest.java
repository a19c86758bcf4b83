/*
 * Robolectric tests for instant messaging through RongIMClient: connecting on app start, notifying
 * about group messages, and the project detail's group chat, plus the company share board.
 * Messages are injected with receiveMessage; posted notifications are read from the shadow
 * NotificationManager and compared against a count taken before, because earlier work may already
 * have posted some. Chat screens are built through ActivityController and torn down with pause,
 * stop and destroy at the end of their tests. open ensures the test server before it builds any
 * screen.
 */
package com.weldanor.app.ui.project;

import static com.weldanor.app.UserSteps.clickInDialog;
import static com.weldanor.app.UserSteps.nextStarted;
import static com.weldanor.app.UserSteps.waitForText;
import static com.weldanor.app.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.base.App;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.utils.SharedPreferencesUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** IM connection, group-message notification, project detail and group chat, share. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The group's name, expected as the project title, as the notification title and in the chat
     * screen's texts.
     */
    private static final String PROJECT = "华建朝阳住宅项目群";

    /**
     * Ensures the test server before building, so tests that never log in still have it running.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        TestServer.ensure();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Every notification posted so far, taken from the shadow manager; tests compare its size
     * before and after a message arrives.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void mainScreenConnectsImWithTheStoredToken() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        // A new start of the app: the IM session and its in-memory token are gone, the stored one stays.
        RongIMClient.getInstance().logout();
        // Both in-memory IM fields are cleared, so only the stored token can let MainActivity
        // connect.
        App.rongtoken = "";
        App.RongyunId = null;
        open(MainActivity.class, intent(MainActivity.class));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        // RongyunId goes from null to "1", so MainActivity filled it while connecting.
        assertEquals("1", App.RongyunId);
    }

    @Test
    public void groupMessageNotifiesAndTheNotificationOpensTheChat() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        open(MainActivity.class, intent(MainActivity.class));
        int before = notifications().size();
        // Target "1" in a group conversation: the same target id that the open-chat test passes as
        // EXTRA_TARGET_ID.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "1", "2",
                TextMessage.obtain("明天上午八点开工"));
        assertTrue(TestServer.waitFor(() -> notifications().size() > before, 8000));
        // The last notification in the list is the one this message posted.
        Notification note = notifications().get(notifications().size() - 1);
        assertEquals(PROJECT, note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天上午八点开工", String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The notification's PendingIntent is unwrapped to the Intent it would start, which is
        // then used to build the chat.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ChatAct> screen = Robolectric.buildActivity(ChatAct.class, open).setup();
        ChatAct chat = screen.get();
        assertTrue(waitForText(chat, "明天上午八点开工", 5000));
        assertTrue(UserSteps.screenTexts(chat).contains(PROJECT));
        // The chat is taken through its whole teardown before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void noNotificationForTheOpenChatOrWithoutALogin() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        open(MainActivity.class, intent(MainActivity.class));
        org.robolectric.android.controller.ActivityController<ChatAct> screen =
                Robolectric.buildActivity(ChatAct.class, intent(ChatAct.class).putExtra(ChatAct.EXTRA_TARGET_ID, "1")).setup();
        ChatAct chat = screen.get();
        // The count is taken while the chat for target "1" is open, so a message to that chat must
        // leave it unchanged.
        int before = notifications().size();
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "1", "2",
                TextMessage.obtain("图纸已上传"));
        // The message reaches the open chat, while the count check below shows no notification was
        // posted for it.
        assertTrue(waitForText(chat, "图纸已上传", 5000));
        // Logged out: the message ends the IM session instead of notifying.
        SharedPreferencesUtil.clean();
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "1", "2",
                TextMessage.obtain("请尽快确认"));
        // A fixed 1.5 s wait, since the absence of a notification can't be polled for.
        TestServer.waitFor(() -> false, 1500);
        assertEquals(before, notifications().size());
        // SIGN_OUT confirms that the message arriving without a login ended the IM session.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        screen.pause().stop().destroy();
    }

    @Test
    // Robolectric measures each text line about twice as tall as a phone does; a taller screen
    // leaves the process list (the weighted view under the texts) its room.
    @Config(qualifiers = "w360dp-h780dp")
    public void projectDetailOpensItsGroupChat() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        FragmentActivity detail = open(FragmentActivity.class,
                UserSteps.fragmentIntent(ProjectDetailFragment.class).putExtra("id", 1));
        assertTrue(waitForText(detail, PROJECT, 8000));
        assertTrue(UserSteps.screenTexts(detail).contains("编号：1001"));
        assertTrue(UserSteps.screenTexts(detail).contains("开工报告"));
        detail.findViewById(R.id.chat_btn).performClick();
        Intent chatIntent = nextStarted(detail);
        // Resolving through the package manager checks that the chat Intent matches a declared
        // activity, and not only that some Intent was started.
        ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chatIntent, 0);
        assertNotNull("the group-chat link opens a screen of the app", answer);
        assertEquals(ChatAct.class.getName(), answer.activityInfo.name);

        org.robolectric.android.controller.ActivityController<ChatAct> screen = Robolectric.buildActivity(ChatAct.class, chatIntent).setup();
        ChatAct chat = screen.get();
        assertTrue(UserSteps.screenTexts(chat).contains(PROJECT));
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("收到，明天到场");
        chat.findViewById(R.id.chat_send_bt).performClick();
        // The sent text shows in the chat's own list.
        assertTrue(waitForText(chat, "收到，明天到场", 5000));
        // A member's message names the sender by role once the project's provider has fetched it.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "1", "2",
                TextMessage.obtain("监理已到场"));
        // A role label followed by two spaces prefixes the member's message once the provider has
        // answered, so the texts are polled for that prefix.
        assertTrue(TestServer.waitFor(() -> UserSteps.screenTexts(chat).stream().anyMatch(s -> s.startsWith("监理  ")), 5000));
        screen.pause().stop().destroy();
    }

    @Test
    public void shareACompanyShowsTheBoardAndReportsThatSharingIsUnavailable() {
        CompanyDetailActivity company = open(CompanyDetailActivity.class,
                intent(CompanyDetailActivity.class).putExtra("companyId", 1).putExtra("enter_type", 1));
        // The share button is polled until it exists, with up to 10 s allowed.
        assertTrue(TestServer.waitFor(() -> company.findViewById(R.id.itemShare) != null, 10000));
        company.findViewById(R.id.itemShare).performClick();
        assertNotNull(UserSteps.findText(UserSteps.dialogView(), "———— 分享到 ————"));
        assertNotNull(UserSteps.findText(UserSteps.dialogView(), "QQ空间"));
        // Choosing WeChat on the board ends in a failure toast saying that the current environment
        // can't share there.
        assertTrue(clickInDialog("微信"));
        assertTrue(waitForToast("分享失败:当前环境不支持分享到微信", 8000));
    }
}
