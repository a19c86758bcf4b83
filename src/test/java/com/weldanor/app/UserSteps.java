package com.weldanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.weldanor.app.ui.RegisterPasswordActivity;
import com.weldanor.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Steps a user takes on the account screens, shared by the user-centre tests: a fresh phone number,
 * registering it through RegisterPasswordActivity with the SMS code the server sent, reading toasts,
 * following the screen a click opened and tapping a text in a dialog.
 */
public final class UserSteps {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    private UserSteps() {
    }

    /** A phone number no other test in this JVM uses (the seeded users are 1380000000x). */
    public static String freshMobile() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100_000_000);
    }

    /** The SMS code the server last sent to mobile for the purpose (1 register, 3 forgot, 6 change). */
    public static String smsCode(String mobile, int type) {
        ApiServer server = TestServer.ensure();
        if (server == null) throw new AssertionError("the server stand-in runs in another sandbox");
        return server.lastSmsCode(mobile, type);
    }

    /**
     * Fills the register (type 1) or forgot-password (type 3) screen: phone, the slider to its end,
     * the code button, the code the server sent, both passwords and the agreement box; then submits.
     */
    public static void fillRegisterForm(RegisterPasswordActivity screen, String mobile, String password, int type) {
        ((EditText) screen.findViewById(R.id.phone_et)).setText(mobile);
        SeekBar slider = screen.findViewById(R.id.sb_progress);
        slider.setProgress(slider.getMax());
        screen.findViewById(R.id.bt_uth_code_tv).performClick();
        if (!TestServer.waitFor(() -> smsCode(mobile, type) != null, 8000)) {
            throw new AssertionError("no SMS code was sent to " + mobile + ": " + toast());
        }
        ((EditText) screen.findViewById(R.id.auth_code_et)).setText(smsCode(mobile, type));
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.repassword_et)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cbAgreement)).setChecked(true);
        screen.findViewById(R.id.sign_in_bt).performClick();
    }

    /** Registers a fresh account through the register screen and returns its phone number. */
    public static String registerFresh(String password) {
        TestServer.ensure();
        String mobile = freshMobile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordActivity.class)
                .putExtra("type", 1);
        RegisterPasswordActivity screen = Robolectric.buildActivity(RegisterPasswordActivity.class, intent).setup().get();
        fillRegisterForm(screen, mobile, password, 1);
        if (!TestServer.waitFor(screen::isFinishing, 8000)) {
            throw new AssertionError("registering " + mobile + " failed: " + toast());
        }
        return mobile;
    }

    /** Registers a fresh account and logs in with it through LoginActivity. */
    public static String loginFresh() {
        String mobile = registerFresh(TestServer.PASSWORD);
        TestServer.login(mobile, TestServer.PASSWORD);
        return mobile;
    }

    /** A small real PNG picture in a temporary file, as a picked photo would be. */
    public static java.io.File pngFile() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
        }
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        file.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Answers the picture picker (EasyPhotos) the screen opened last with one picked PNG, as the
     * user choosing a photo would; false when the screen opened no picker.
     */
    public static boolean pickPicture(Activity screen) throws java.io.IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(screen).getNextStartedActivityForResult();
        } while (pick != null && !com.huantansheng.easyphotos.ui.EasyPhotosActivity.class.getName()
                .equals(pick.intent.getComponent().getClassName()));
        if (pick == null) return false;
        java.io.File png = pngFile();
        java.util.ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> photos = new java.util.ArrayList<>();
        photos.add(new com.huantansheng.easyphotos.models.album.entity.Photo(png.getPath(), png.length()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(com.huantansheng.easyphotos.EasyPhotos.RESULT_PHOTOS, photos));
        return true;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    public static boolean waitForToast(String text, long ms) {
        return TestServer.waitFor(() -> text.equals(toast()), ms);
    }

    /** The screen the activity (or, for non-activity contexts, the application) started last. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Waits for the screen the activity starts next. */
    public static Intent waitForStarted(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = nextStarted(activity)) != null, ms);
        return next[0];
    }

    /** The class name of the screen the activity starts next, or null. */
    public static String nextStartedClass(Activity activity) {
        Intent next = nextStarted(activity);
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The decor view of the latest dialog, or null when none shows. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Clicks the view with the text in the newest showing dialog that has it; false when none. */
    public static boolean clickInDialog(String text) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && clickText(dialog.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    /** Waits until a showing dialog has a view with the text, then clicks it. */
    public static boolean waitAndClickInDialog(String text, long ms) {
        return TestServer.waitFor(() -> clickInDialog(text), ms);
    }

    /** Clicks the list row (the RecyclerView child) that holds the text; false when none. */
    public static boolean clickRow(View root, String text) {
        View view = findText(root, text);
        if (view == null) view = scrollToText(root, root, text);
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) return false;
        view.performClick();
        return true;
    }

    /** Scrolls each list under view, row by row, until root shows the text; the text's view or null. */
    private static View scrollToText(View root, View view, String text) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                View found = findText(root, text);
                if (found != null) return found;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollToText(root, group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The host intent that IntentBuilder.startParentActivity builds for the fragment. */
    public static Intent fragmentIntent(Class<? extends androidx.fragment.app.Fragment> fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), com.weldanor.app.base.FragmentActivity.class)
                .putExtra(com.weldanor.app.base.FragmentActivity.KEY_FRAGMENT, fragment)
                .putExtra(com.weldanor.app.base.FragmentActivity.KEY_TOOLBAR, true);
    }

    /** Visible texts of the activity's window. */
    public static java.util.List<String> screenTexts(Activity activity) {
        return LaunchTest.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the activity's window shows the text (exactly, as one view's text). */
    public static boolean waitForText(Activity activity, String text, long ms) {
        return TestServer.waitFor(() -> screenTexts(activity).contains(text), ms);
    }

    /** Clicks the first visible view under root whose text is exactly text; false when none. */
    public static boolean clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) return false;
        view.performClick();
        return true;
    }

    /** The first visible TextView under root whose text is exactly text, or null. */
    public static View findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
