/*
 * Robolectric tests that drive the login screen and the register / forgotten-password form through
 * their views against the test server. openLogin starts the server before building LoginActivity.
 * enter fills the phone and password and taps sign-in. follow taps a link on the login screen,
 * checks that the started intent names RegisterPasswordActivity with the expected "type" extra,
 * and builds that screen from the same intent. Results are read from toasts, from whether the
 * screen is finishing, from stored preferences and from the IM client's connection status. A
 * successful register or reset is finally proven with TestServer.login using the new credentials.
 */
package com.weldanor.app.ui;

import static com.weldanor.app.UserSteps.nextStarted;
import static com.weldanor.app.UserSteps.toast;
import static com.weldanor.app.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.weldanor.app.R;
import com.weldanor.app.TestServer;
import com.weldanor.app.UserSteps;
import com.weldanor.app.base.App;
import com.weldanor.app.utils.SharedPreferencesUtil;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, reset a forgotten password, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static LoginActivity openLogin() {
        // The server must be up before setup(), because the activity can start requests while it
        // is being created.
        TestServer.ensure();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void enter(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.phone_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        // Each call overwrites both fields before the click, so a test can reuse one screen and
        // check each attempt's toast before the next attempt.
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** From the login button, a form screen the login links start. */
    private static RegisterPasswordActivity follow(LoginActivity login, int linkId, int type) {
        login.findViewById(linkId).performClick();
        Intent next = nextStarted(login);
        assertEquals(RegisterPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The registration link is expected to send type 1 and the forgot-password link type 3.
        // The default of 0 makes a missing extra fail this check.
        assertEquals(type, next.getIntExtra("type", 0));
        return Robolectric.buildActivity(RegisterPasswordActivity.class, next).setup().get();
    }

    @Test
    public void loginWithPhoneAndPasswordKeepsTheSessionAndConnectsIm() {
        LoginActivity login = openLogin();
        enter(login, TestServer.USER, TestServer.PASSWORD);
        assertTrue(waitForToast("登录成功", 8000));
        assertTrue(login.isFinishing());
        // A successful login must leave a stored token, the phone and nickname the server
        // returned, and an IM id of "1" with the IM client connected.
        assertFalse(SharedPreferencesUtil.getString("token").isEmpty());
        assertEquals(TestServer.USER, SharedPreferencesUtil.getString("phone"));
        assertEquals("张工", SharedPreferencesUtil.getString("nickname"));
        assertEquals("1", App.RongyunId);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void loginChecksPhoneAndPasswordBeforeAskingTheServer() {
        LoginActivity login = openLogin();
        // The four toasts below are read straight after the click with no wait, so each check has
        // to run before any server reply. The inputs are an empty phone, a ten-digit number, an
        // empty password and a five-character password.
        enter(login, "", TestServer.PASSWORD);
        assertEquals(login.getString(R.string.prompt_right_email), toast());
        enter(login, "2380000000", TestServer.PASSWORD);
        assertEquals(login.getString(R.string.prompt_right_email), toast());
        enter(login, TestServer.USER, "");
        assertEquals(login.getString(R.string.prompt_right_password), toast());
        enter(login, TestServer.USER, "12345");
        assertEquals(login.getString(R.string.error_invalid_password), toast());
        // A wrong password reaches the server, whose refusal is toasted; no session is kept.
        enter(login, TestServer.USER, "wrong-pass1");
        // toast() is checked for null first, because no toast may have appeared when the wait
        // starts polling.
        assertTrue(TestServer.waitFor(() -> toast() != null && toast().contains("密码"), 8000));
        assertFalse(login.isFinishing());
        // The refused login keeps the screen open and stores no token.
        assertTrue(SharedPreferencesUtil.getString("token").isEmpty());
    }

    @Test
    public void registerAnAccountWithTheSmsCodeThenLogIn() {
        LoginActivity login = openLogin();
        RegisterPasswordActivity register = follow(login, R.id.bt_registration_tv, 1);
        String mobile = UserSteps.freshMobile();
        UserSteps.fillRegisterForm(register, mobile, "newpass123", 1);
        assertTrue(waitForToast(register.getString(R.string.text_register_success_password), 8000));
        assertTrue(register.isFinishing());
        // The new account is confirmed by logging in through the test server with the password
        // just set.
        TestServer.login(mobile, "newpass123");
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithTheNewOne() {
        // registerFresh returns the mobile of an account that already has oldpass123, so the reset
        // below has a real account to change.
        String mobile = UserSteps.registerFresh("oldpass123");
        LoginActivity login = openLogin();
        RegisterPasswordActivity forgot = follow(login, R.id.bt_forget_password, 3);
        UserSteps.fillRegisterForm(forgot, mobile, "newpass456", 3);
        assertTrue(waitForToast(forgot.getString(R.string.text_fmodify_success_password), 8000));
        assertTrue(forgot.isFinishing());
        // The original login screen is reused after the reset screen finishes. The old password
        // must now be refused with a toast mentioning the password.
        enter(login, mobile, "oldpass123");
        assertTrue(TestServer.waitFor(() -> toast() != null && toast().contains("密码"), 8000));
        TestServer.login(mobile, "newpass456");
    }

    @Test
    public void registerNeedsTheSliderBeforeTheSmsCodeAndChecksTheForm() {
        LoginActivity login = openLogin();
        RegisterPasswordActivity register = follow(login, R.id.bt_registration_tv, 1);
        String mobile = UserSteps.freshMobile();
        ((EditText) register.findViewById(R.id.phone_et)).setText(mobile);
        // Human check: the code button stays off and a submit asks for the slider first.
        assertFalse(register.findViewById(R.id.bt_uth_code_tv).isEnabled());
        register.findViewById(R.id.sign_in_bt).performClick();
        assertEquals(register.getString(R.string.text_seekbar_start), toast());
        SeekBar slider = register.findViewById(R.id.sb_progress);
        // Setting the slider to its maximum stands in for the drag; after it, the code button is
        // enabled.
        slider.setProgress(slider.getMax());
        assertTrue(register.findViewById(R.id.bt_uth_code_tv).isEnabled());

        register.findViewById(R.id.sign_in_bt).performClick();
        // With the slider done, the next missing field is the code, shown as "请" followed by the
        // text_code string.
        assertEquals("请" + register.getString(R.string.text_code), toast());
        ((EditText) register.findViewById(R.id.auth_code_et)).setText("000000");
        ((EditText) register.findViewById(R.id.password_et)).setText("abc12");
        register.findViewById(R.id.sign_in_bt).performClick();
        // A five-character password is refused here with the same message as on the login screen.
        // The nine-character one below passes on to the repeat check.
        assertEquals(register.getString(R.string.error_invalid_password), toast());
        ((EditText) register.findViewById(R.id.password_et)).setText("abc123456");
        ((EditText) register.findViewById(R.id.repassword_et)).setText("abc123457");
        register.findViewById(R.id.sign_in_bt).performClick();
        assertEquals(register.getString(R.string.text_repassword_password), toast());
        ((EditText) register.findViewById(R.id.repassword_et)).setText("abc123456");
        register.findViewById(R.id.sign_in_bt).performClick();
        assertEquals("请认真阅读并同意《用户协议》和《隐私政策》", toast());
        // A code the server never sent is refused and the screen stays.
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        // Only once the agreement box is ticked does the form go to the server, which refuses the
        // unsent code 000000.
        register.findViewById(R.id.sign_in_bt).performClick();
        assertTrue(waitForToast("验证码错误或已过期", 8000));
        assertFalse(register.isFinishing());
    }
}
