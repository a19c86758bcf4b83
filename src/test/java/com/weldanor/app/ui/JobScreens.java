package com.weldanor.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldanor.app.LaunchTest;
import com.weldanor.app.TestServer;
import com.weldanor.app.base.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Test support for the screen tests: open a hosted fragment, read and tap what a screen shows. */
public final class JobScreens {

    private JobScreens() {
    }

    /**
     * Each test stands for a fresh start of the app, but the JVM keeps the statics of the tests
     * before it: the process-wide loading dialog (still attached to a finished test's activity,
     * whose pending dismiss never ran) and EventBus's default bus (still holding that test's
     * fragments). Starts both anew, as a new process would.
     */
    public static void freshProcess() {
        try {
            Class<?> holder = Class.forName("com.weldanor.app.utils.GlobalDialogManager$SingletonHolder");
            java.lang.reflect.Constructor<?> make = Class.forName("com.weldanor.app.utils.GlobalDialogManager").getDeclaredConstructor();
            make.setAccessible(true);
            org.robolectric.util.ReflectionHelpers.setStaticField(holder, "INSTANCE", make.newInstance());
            org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent IntentBuilder.startParentActivity builds for fragment cls. */
    public static Intent hostIntent(Class<? extends Fragment> cls) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra(FragmentActivity.KEY_FRAGMENT, cls);
        intent.putExtra(FragmentActivity.KEY_TOOLBAR, true);
        return intent;
    }

    /** Starts the activity an intent names (FragmentActivity for hosted fragments). */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, after running the looper; null if none. */
    public static Intent next(Activity activity, long ms) {
        Intent[] out = new Intent[1];
        TestServer.waitFor(() -> (out[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return out[0];
    }

    public static String fragmentOf(Intent intent) {
        Object cls = intent.getSerializableExtra(FragmentActivity.KEY_FRAGMENT);
        return cls instanceof Class ? ((Class<?>) cls).getName() : intent.getComponent().getClassName();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Visible texts under view. */
    public static List<String> texts(View view) {
        return LaunchTest.texts(view);
    }

    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    /** Waits until view shows a text containing text. */
    public static boolean waitShows(View view, String text, long ms) {
        return TestServer.waitFor(() -> shows(view, text), ms);
    }

    /**
     * Taps the visible text equal to (else containing) text, or its nearest clickable ancestor.
     * A second of the looper's clock passes first, as it does before a person taps: delayed
     * work already posted (a refresh header closing, a sheet opening) has run by then.
     */
    public static void tap(View root, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View v = find(root, text, true);
        if (v == null) v = find(root, text, false);
        if (v == null) throw new AssertionError("no visible text '" + text + "' in " + texts(root));
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("'" + text + "' is not clickable");
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first visible TextView whose text equals (exact) or contains text. */
    public static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString();
            if (exact ? t.equals(text) : t.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root view of the latest shown dialog, or null. */
    public static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The root view of the window added last (a popup window, a dialog or an activity). */
    public static View topWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            List<View> views = org.robolectric.util.ReflectionHelpers.getField(instance, "mViews");
            return views.isEmpty() ? null : views.get(views.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
