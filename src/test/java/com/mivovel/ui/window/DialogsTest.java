/*
 * Exercises InteractionDialog, MenuDialog and the activity's showToast against a bare FCptActivity
 * host, reading the results through Robolectric shadows. The interaction test checks that HTML in
 * the message is rendered as plain text, that a button with a listener leaves the dialog open
 * while one without closes it, and that an unset left button is hidden. The menu test finds the
 * ListView in the dialog's decor view, lays it out, builds row 1 from the adapter and clicks its
 * text. findList and findText search depth-first and return the first match.
 */
package com.mivovel.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.R;
import com.mivovel.app.FCptActivity;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.mivovel.ui.window.interaction.MenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The framework's InteractionDialog, MenuDialog and Toast. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A bare framework screen: the dialogs need an FUIEnhance host, as every framework screen is. */
    public static class Host extends FCptActivity<View, ViewHolder, Object> {
        /**
         * Nothing is added to the base setup.
         */
        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
        }
    }

    private final Host activity = Robolectric.buildActivity(Host.class).setup().get();

    @Test
    public void interactionDialogShowsItsTextsAndAnswersItsButtons() {
        InteractionDialog dialog = new InteractionDialog(activity);
        dialog.setTitle("提示");
        // The <b> tag must vanish from the shown text (checked below), so the message is parsed as
        // HTML.
        dialog.setMessageText("已选择<b>3</b>张图片");
        dialog.setLeftBtnText("取消");
        dialog.setRightBtnText("放弃");
        final boolean[] right = new boolean[1];
        dialog.setOnRightListener(v -> right[0] = true);
        dialog.show();
        // assertSame confirms that this dialog is the one the shadow recorded as shown last.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("已选择3张图片", dialog.getMessage().getText().toString());
        assertEquals("放弃", dialog.getBtnRight().getText().toString());

        // The right button has a listener, so the click runs it and the dialog stays up.
        dialog.getBtnRight().performClick();
        assertTrue(right[0]);
        assertTrue("a button with a listener leaves closing to it", dialog.isShowing());
        dialog.getBtnLeft().performClick();
        assertFalse("a button without a listener closes the dialog", dialog.isShowing());

        // No left text is set here, and the left button is expected to be GONE.
        InteractionDialog single = new InteractionDialog(activity);
        single.setMessageText("只有确定");
        single.setRightBtnText("确定");
        single.show();
        assertEquals(View.GONE, single.getBtnLeft().getVisibility());
        assertEquals(View.VISIBLE, single.getBtnRight().getVisibility());
    }

    @Test
    public void menuDialogReportsTheTappedItem() {
        // Item labels are indexed in the order given, so "图片详情" is position 1.
        MenuDialog menu = new MenuDialog(activity, "保存图片", "图片详情");
        final int[] tapped = {-1};
        menu.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
        menu.show();
        ListView list = findList(menu.getWindow().getDecorView());
        // measure(0, 0) leaves both sizes unspecified; the fixed 720x1000 layout gives the list a
        // size before rows are built.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // The row is built from the adapter with no view to reuse; the assertions require a click
        // on its TextView to reach the listener with position 1 and close the menu.
        View second = list.getAdapter().getView(1, null, list);
        TextView item = findText(second, "图片详情");
        item.performClick();
        assertEquals(1, tapped[0]);
        assertFalse(menu.isShowing());
        assertEquals("图片详情", menu.getMenuItem(1));
    }

    @Test
    public void toastShowsItsMessage() {
        activity.showToast("保存成功");
        // Runs queued main-thread work so the toast is recorded before it is read.
        ShadowLooper.idleMainLooper();
        android.widget.Toast shown = ShadowToast.getLatestToast();
        assertEquals("保存成功", ((TextView) shown.getView().findViewById(R.id.message)).getText().toString());
    }

    /**
     * Searches depth-first, parent before children, and returns the first ListView, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        // The text must match exactly; the first match in depth-first order is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
