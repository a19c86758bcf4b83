package com.weldanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weldanor.app.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user would here (README): the server stand-in, then the launcher under
 * Robolectric, followed to the screen it hands over to (or the activity named by -Dscreen=),
 * printing the screen's visible texts and saving a PNG of it to target/screen.png.
 * Not part of the test run: `mvn -B test -Dtest=ShowScreen [-Dscreen=<activity class>]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        TestServer.ensure();
        String screen = System.getProperty("screen", "");
        Activity shown;
        if (screen.isEmpty()) {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent[] next = new Intent[1];
            TestServer.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null, 6000);
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next[0]).setup().get();
        } else {
            Class<? extends Activity> cls = Class.forName(screen).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls).setup().get();
        }
        TestServer.waitFor(() -> false, Long.getLong("wait", 4000));

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : LaunchTest.texts(root)) System.out.println("  " + text.replace('\n', ' '));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
