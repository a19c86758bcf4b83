package com.weldanor.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.weldanor.app.LaunchTest;
import com.weldanor.app.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the screen tests: tap what a user sees, follow where the app goes. */
public final class UiTaps {
    private UiTaps() {
    }

    /** The visible TextView whose text contains the given text, or null. */
    public static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets time pass on the main thread as it does while a user looks at the screen (delayed UI work runs). */
    public static void pause() {
        // The legacy looper (one test needs it) runs queued work at once and has no clock to advance.
        if (org.robolectric.shadows.ShadowLooper.looperMode() == org.robolectric.annotation.LooperMode.Mode.LEGACY) return;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    }

    /** Taps the view after the moment a user takes to reach it. */
    public static void tap(View v) {
        pause();
        v.performClick();
        TestServer.waitFor(() -> false, 0);
    }

    /** Waits until the text shows under root, then taps it (or its nearest clickable parent). */
    public static void tapText(View root, String text) {
        pause();
        if (!TestServer.waitFor(() -> findText(root, text) != null, 8000)) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + LaunchTest.texts(root));
        }
        View v = findText(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("\"" + text + "\" is not clickable");
        v.performClick();
        TestServer.waitFor(() -> false, 0);
    }

    /** Taps tab i of a FlycoTabLayout as a user does. */
    public static void tapTab(CommonTabLayout tabs, int i) {
        pause();
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        TestServer.waitFor(() -> false, 0);
    }

    /** Waits for the next screen the activity starts. */
    public static Intent next(Activity from) {
        Intent[] out = new Intent[1];
        if (!TestServer.waitFor(() -> (out[0] = shadowOf(from).getNextStartedActivity()) != null, 8000)) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return out[0];
    }

    /**
     * Starts the screen the intent names over {@code from}, as the system would: {@code from} is
     * paused and stopped first (so its fragments stop taking the app's EventBus clicks).
     */
    public static <T extends Activity> T open(Activity from, Intent intent) {
        if (!from.isFinishing()) {
            android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            in.callActivityOnPause(from);
            in.callActivityOnStop(from);
        }
        return open(intent);
    }

    /** Comes back to a screen that {@link #open(Activity, Intent)} covered. */
    public static void back(Activity to) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(to);
        in.callActivityOnStart(to);
        in.callActivityOnResume(to);
        TestServer.waitFor(() -> false, 0);
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment class an IntentBuilder.startParentActivity intent opens. */
    public static String fragmentOf(Intent intent) {
        Object cls = intent.getSerializableExtra(com.weldanor.app.base.FragmentActivity.KEY_FRAGMENT);
        return cls instanceof Class ? ((Class<?>) cls).getName() : String.valueOf(cls);
    }

    /** Visible texts of the latest dialog, waiting until one containing the text shows. */
    public static Dialog dialogWith(String text) {
        if (!TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
        }, 8000)) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog with \"" + text + "\"; latest: "
                    + (d == null ? null : LaunchTest.texts(d.getWindow().getDecorView())));
        }
        return ShadowDialog.getLatestDialog();
    }
}
