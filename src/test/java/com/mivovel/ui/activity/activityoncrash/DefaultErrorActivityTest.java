/*
 * Exercises the crash screen under Robolectric. Before each test the crash init provider is
 * registered so the crash handler is installed. The JVM's original default handler is captured
 * when the test object is created and restored after each test. crash() passes an exception to the
 * installed handler and checks that the running activity finishes and that DefaultErrorActivity is
 * started. The first test opens the details dialog, copies its text to the clipboard and restarts
 * into StartActivity. The second test turns restart and details off in a copied config, resets the
 * config in a finally block, and then checks that a screen opened without a crash closes itself.
 */
package com.mivovel.ui.activity.activityoncrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.mivovel.R;
import com.weldanor.app.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The crash screen: an uncaught exception opens it; it restarts or closes the app. */
@RunWith(RobolectricTestRunner.class)
public class DefaultErrorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before the provider installs its handler, so restoreHandler can keep that handler
     * from leaking into later tests.
     */
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** The system creates the manifest's CrashInitProvider at process start; Robolectric only on first use. */
    @Before
    public void startProcess() {
        // Creating the provider is what installs the crash handling that crash() relies on.
        Robolectric.setupContentProvider(CrashInitProvider.class, "com.weldanor.app.crashinitprovider");
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** Lets an exception escape on a thread, as the JVM hands it to the installed handler. */
    private Intent crash(Activity running) {
        // Calls the current default handler directly on the test thread, with the same arguments
        // the JVM would pass.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue("the crashed screen is closed", running.isFinishing());
        // The started intent is returned so each test can build the crash screen from it.
        Intent error = shadowOf(app).getNextStartedActivity();
        assertNotNull("the crash screen is opened", error);
        assertEquals(DefaultErrorActivity.class.getName(), error.getComponent().getClassName());
        return error;
    }

    @Test
    public void aCrashOpensTheErrorScreenWhichRestartsTheApp() {
        Activity running = Robolectric.buildActivity(Activity.class).setup().get();
        Intent error = crash(running);
        DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();

        screen.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details dialog shows the exception, so its text contains the class name and the
        // message "boom".
        assertTrue(((android.widget.TextView) details.findViewById(android.R.id.message)).getText().toString().contains("IllegalStateException: boom"));
        details.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The copy is checked only after the main looper has run, so any work posted by the
        // neutral button has finished.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom"));

        Button restart = screen.findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals(screen.getString(R.string.activity_restart_app), restart.getText().toString());
        // With restart enabled, the button finishes the screen and starts the launcher activity
        // again.
        restart.performClick();
        assertTrue(screen.isFinishing());
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals("the launcher is opened again", StartActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void withoutRestartTheButtonClosesAndAScreenNotOpenedByACrashCloses() {
        // A copy is changed and installed, so the default config is left untouched. The finally
        // block puts a new default config back even if an assertion fails.
        CrashConfig config = CustomActivityOnCrash.getConfig().copy();
        config.setShowRestartButton(false);
        config.setShowErrorDetails(false);
        CustomActivityOnCrash.setConfig(config);
        try {
            Intent error = crash(Robolectric.buildActivity(Activity.class).setup().get());
            DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
            // With error details turned off, the more-info button is hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).getVisibility());
            screen.findViewById(R.id.customactivityoncrash_error_activity_restart_button).performClick();
            assertTrue(screen.isFinishing());
            // With restart turned off, the same button only closes the screen and starts nothing.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        } finally {
            CustomActivityOnCrash.setConfig(new CrashConfig());
        }

        // An intent with no crash data makes the crash screen finish at once.
        DefaultErrorActivity stray = Robolectric.buildActivity(DefaultErrorActivity.class,
                new Intent(app, DefaultErrorActivity.class)).setup().get();
        assertTrue(stray.isFinishing());
    }
}
