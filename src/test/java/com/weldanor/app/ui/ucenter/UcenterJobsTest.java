/*
 * Checks the user centre and settings screens against TestServer. Each Activity is built with
 * Robolectric, and the tests read the Intent it starts, its toasts, and the token, phone and
 * headimg values in SharedPreferencesUtil. Read-only tests log in as the shared TestServer.USER.
 * Tests that change or delete an account call UserSteps.loginFresh and use the mobile number it
 * returns. The token gates are checked both with no token and with a token the server answers with
 * code 10001. The password-change, cancel and log-out tests each end with the token empty and
 * login started.
 */
package com.weldanor.app.ui.ucenter;

import static com.weldanor.app.UserSteps.clickRow;
import static com.weldanor.app.UserSteps.nextStarted;
import static com.weldanor.app.UserSteps.nextStartedClass;
import static com.weldanor.app.UserSteps.screenTexts;
import static com.weldanor.app.UserSteps.toast;
import static com.weldanor.app.UserSteps.waitAndClickInDialog;
import static com.weldanor.app.UserSteps.waitForStarted;
import static com.weldanor.app.UserSteps.waitForText;
import static com.weldanor.app.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.base.FragmentActivity;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.SharedPreferencesUtil;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** User centre, settings, change password, edit profile, and the gates they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UcenterJobsTest {

    /**
     * Ensures the test server is up, then creates, starts and resumes the screen through setup()
     * and returns it. The session in effect is whatever the test set beforehand.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        TestServer.ensure();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Builds the screen from an Intent, usually one the previous screen started, so its extras
     * reach the new Activity. Unlike the one-argument form it does not call TestServer.ensure, so
     * a server must already be running.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void userCentreShowsTheProfileAndOpensItsMenu() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_ucenter).performClick();
        // The profile arrives from the server, so the user centre is waited on for up to 10 s
        // before the phone number and the verified label are read.
        assertTrue(waitForText(main, "张工", 10000));
        assertTrue(screenTexts(main).contains(TestServer.USER));
        // The failure message is the screen's full text, so a failure shows what was there
        // instead.
        assertTrue(screenTexts(main).toString(), screenTexts(main).contains(main.getString(R.string.text_verify_true)));
        // Reads off the Intent started so far, so the class checked next is the one started by the
        // favourites row.
        nextStarted(main);
        assertTrue(clickRow(main.getWindow().getDecorView(), main.getString(R.string.text_my_fav)));
        assertEquals(MyFavActivity.class.getName(), nextStartedClass(main));
        main.findViewById(R.id.user_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStartedClass(main));
    }

    @Test
    public void tokenGatesSendToLoginAndCode10001LogsOut() {
        // No token: the user-centre tab and the settings screen send to login.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_ucenter).performClick();
        // For a guest the user-centre tab does not switch over; it starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForStarted(main, 8000).getComponent().getClassName());
        // A menu row sends a guest to log in, without opening the row's screen behind it.
        assertTrue(clickRow(main.getWindow().getDecorView(), main.getString(R.string.text_contact)));
        assertEquals(LoginActivity.class.getName(), nextStartedClass(main));
        // Null here shows the row's own screen was not started behind the login screen.
        assertEquals(null, nextStarted(main));
        SettingActivity settings = open(SettingActivity.class);
        // SettingActivity checks the token as it opens and starts login without any click.
        assertEquals(LoginActivity.class.getName(), nextStartedClass(settings));
        // A token the server no longer knows: its 10001 reply wipes the session and opens login.
        SharedPreferencesUtil.setString("token", "expired-token");
        // A phone number is stored too, so the test can show that the 10001 reply clears more than
        // the token.
        SharedPreferencesUtil.setString("phone", TestServer.USER);
        SettingActivity expired = open(SettingActivity.class);
        // The session is wiped only after the server's reply, so the token is polled until it is
        // empty.
        assertTrue(TestServer.waitFor(() -> SharedPreferencesUtil.getString("token").isEmpty(), 8000));
        assertTrue(SharedPreferencesUtil.getString("phone").isEmpty());
        assertEquals(LoginActivity.class.getName(), waitForStarted(expired, 8000).getComponent().getClassName());
    }

    @Test
    public void settingsOpenTheProtocolAndLogOut() {
        TestServer.login(TestServer.USER, TestServer.PASSWORD);
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.text_agreement).performClick();
        Intent protocol = nextStarted(settings);
        assertEquals(FragmentActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(UriFragment.class, protocol.getSerializableExtra(FragmentActivity.KEY_FRAGMENT));
        // The protocol opens as UriFragment inside FragmentActivity, and its url ends with the
        // treaty page of type P0001.
        assertTrue(protocol.getStringExtra("url").endsWith("/treaty.html?type=P0001"));

        settings.findViewById(R.id.out_login_bt).performClick();
        // Log-out asks for confirmation first. The token is checked as cleared only after the
        // confirm button is pressed.
        assertTrue(waitAndClickInDialog(settings.getString(R.string.btn_confirm), 8000));
        assertTrue(SharedPreferencesUtil.getString("token").isEmpty());
        // The IM client must report SIGN_OUT, so log-out also ends the chat connection.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        assertEquals(LoginActivity.class.getName(), nextStartedClass(settings));
    }

    @Test
    public void cancellingTheAccountRemovesItFromTheServer() {
        // Uses a fresh account because this test deletes it. The returned mobile is needed for the
        // login attempt at the end.
        String mobile = UserSteps.loginFresh();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.text_cancel).performClick();
        assertTrue(waitAndClickInDialog(settings.getString(R.string.btn_confirm), 8000));
        assertEquals(LoginActivity.class.getName(), waitForStarted(settings, 8000).getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.getString("token").isEmpty());
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Logging in again with the cancelled number and the shared password fails with the
        // wrong-credentials toast, showing the server removed the account.
        assertTrue(waitForToast("手机号或密码错误", 8000));
    }

    @Test
    public void changeThePasswordWithTheSmsCodeThenLogInAgain() {
        String mobile = UserSteps.loginFresh();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.change_password_cv).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, nextStarted(settings));
        // The change screen fills in the phone field from the logged-in account.
        assertEquals(mobile, ((TextView) change.findViewById(R.id.phone_et)).getText().toString());
        // The slider comes before the code, as on the register screen.
        change.findViewById(R.id.sign_in_bt).performClick();
        // Submitting before the slider is dragged gives the slider prompt.
        assertEquals(change.getString(R.string.text_seekbar_start), toast());
        SeekBar slider = change.findViewById(R.id.sb_progress);
        // Setting progress to the maximum stands for a completed slide. Only after that is the
        // code button pressed.
        slider.setProgress(slider.getMax());
        change.findViewById(R.id.bt_uth_code_tv).performClick();
        // The SMS code exists only after the server has handled the send request, so it is polled
        // for.
        assertTrue(TestServer.waitFor(() -> UserSteps.smsCode(mobile, 6) != null, 8000));
        ((EditText) change.findViewById(R.id.auth_code_et)).setText(UserSteps.smsCode(mobile, 6));
        ((EditText) change.findViewById(R.id.password_et)).setText("changed789");
        ((EditText) change.findViewById(R.id.repassword_et)).setText("changed788");
        change.findViewById(R.id.sign_in_bt).performClick();
        // changed789 and changed788 differ in their last digit, so the mismatch toast shows.
        assertEquals(change.getString(R.string.text_repassword_password), toast());
        ((EditText) change.findViewById(R.id.repassword_et)).setText("changed789");
        change.findViewById(R.id.sign_in_bt).performClick();
        // The success toast carries a re-login notice, and the token is cleared alongside it.
        assertTrue(waitForToast(change.getString(R.string.text_fmodify_success_password) + "，请重新登录。", 8000));
        assertTrue(SharedPreferencesUtil.getString("token").isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStartedClass(change));
        // Logging in with the new password is the final check that the server stored it.
        TestServer.login(mobile, "changed789");
    }

    @Test
    public void editTheNicknameAndAvatar() throws Exception {
        String mobile = UserSteps.loginFresh();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.user_infor_cv).performClick();
        UserInforActivity profile = open(UserInforActivity.class, nextStarted(settings));
        assertTrue(waitForText(profile, mobile, 8000));
        // A fresh account's default nickname is 用户 followed by the mobile number from index 7 on.
        // For an 11-digit number that is its last four digits.
        EditText nickname = (EditText) UserSteps.findText(profile.getWindow().getDecorView(), "用户" + mobile.substring(7));
        assertNotNull(nickname);
        nickname.setText("钢结构老王");
        UserSteps.clickText(profile.getWindow().getDecorView(), "保存");
        assertTrue(waitForToast("保存成功", 8000));

        ((android.view.View) UserSteps.findText(profile.getWindow().getDecorView(), "头像").getParent()).performClick();
        // The avatar row is clicked through its label's parent. pickPicture then supplies the
        // picture that gets uploaded.
        assertTrue("the avatar row opens the picture picker", UserSteps.pickPicture(profile));
        // The failure message is the latest toast, so an upload error shows instead of a bare
        // false.
        assertTrue(String.valueOf(toast()), waitForToast("头像修改成功", 10000));

        // The user centre shows the nickname the server now holds; the profile's refetch keeps the
        // address of the uploaded picture.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_ucenter).performClick();
        // The nickname is checked on the user centre, which shows the value the server holds.
        assertTrue(waitForText(main, "钢结构老王", 10000));
        assertTrue(TestServer.waitFor(() -> !SharedPreferencesUtil.getString("headimg").isEmpty(), 5000));
    }
}
