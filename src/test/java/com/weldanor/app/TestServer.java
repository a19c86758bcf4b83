package com.weldanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.SharedPreferencesUtil;

import com.weldanor.server.ApiServer;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test support: the API server stand-in on the port that R.string.HTTP_URL names, started once
 * per JVM (a second sandbox finds the port taken and uses the server already there), and a wait
 * that runs the main looper while replies come in.
 */
public final class TestServer {
    public static final int PORT = 8765;
    private static ApiServer server;

    private TestServer() {
    }

    /** The server this sandbox started, or null when another sandbox's server holds the port. */
    public static synchronized ApiServer ensure() {
        if (server == null) {
            try {
                server = ApiServer.start(PORT);
            } catch (BindException e) {
                return null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Seeded user 1 (grade 0) and user 2 (a VIP member), both with password abc123456. */
    public static final String USER = "13800000001", VIP_USER = "13800000002", PASSWORD = "abc123456";

    /** Logs in through LoginActivity as a user would; returns once the app holds the token. */
    public static void login(String mobile, String password) {
        ensure();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        if (!waitFor(() -> !SharedPreferencesUtil.getString("token").isEmpty(), 8000)) {
            throw new AssertionError("login as " + mobile + " failed");
        }
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
