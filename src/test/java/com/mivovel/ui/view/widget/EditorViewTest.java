/*
 * Builds EditorViews from attribute sets, as a layout would, types text into their EditText and
 * checks both the value check() returns and the toast it shows. Each check resets the toast shadow
 * first, so a message from an earlier step can't be read as the current one.
 */
package com.mivovel.ui.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivovel.R;
import com.mivovel.app.FCptActivity;
import com.mivovel.ui.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** EditorView's input checks: check() returns null and toasts the first rule broken. */
@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {

    /**
     * A framework activity with an empty onViewCreated, used as the EditorView's context.
     */
    public static class Host extends FCptActivity<View, ViewHolder, Object> {
        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
        }
    }

    private final Host activity = Robolectric.buildActivity(Host.class).setup().get();

    /** An EditorView as a layout would declare it: app:name, app:inputType and any other attributes. */
    private EditorView editor(String inputType, String... attrs) {
        Robolectric.AttributeSetBuilder set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputType, inputType);
        // The extra attributes come in key and value pairs; an odd count makes attrs[i + 1] throw.
        for (int i = 0; i < attrs.length; i += 2) {
            // A key other than minLength or minMoney maps to R.attr.name.
            set.addAttribute(attrs[i].equals("minLength") ? R.attr.minLength
                    : attrs[i].equals("minMoney") ? R.attr.minMoney : R.attr.name, attrs[i + 1]);
        }
        return new EditorView(activity, set.build());
    }

    /** Types the text and runs check(); returns the toast shown, or null when check() passed. */
    private String check(EditorView editor, String text, String expectedValue) {
        editor.getEditText().setText(text);
        ShadowToast.reset();
        String value = editor.check();
        // Runs queued main-thread work, so a toast that was posted rather than shown at once gets
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(expectedValue, value);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The text is read from the message TextView in the toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void checkShowsTheFirstBrokenRule() {
        // The rules are reported in order: empty, then too short ("ab12" is 4 characters against
        // minLength 6), then no digit ("abcdefg"); "abc123" passes and is returned.
        EditorView password = editor("passwordMustNumberLetter", "name", "密码", "minLength", "6");
        assertEquals("请输入密码", check(password, "", null));
        assertEquals("密码不能少于6位，且不能包含空格", check(password, "ab12", null));
        assertEquals("密码必须同时包含字母和数字", check(password, "abcdefg", null));
        assertNull(check(password, "abc123", "abc123"));

        EditorView letter = editor("passwordMustLetter", "name", "口令");
        assertEquals("口令必须包含字母", check(letter, "123456", null));

        // minMoney "1" shows as 1.0 in the message, so 0.5 is rejected; 30000000 still passes.
        EditorView money = editor("numberMoney", "name", "金额", "minMoney", "1");
        assertEquals("金额不能小于1.0", check(money, "0.5", null));
        assertNull(check(money, "12.5", "12.5"));
        assertNull(check(money, "30000000", "30000000"));

        EditorView phone = editor("text", "name", "手机号");
        // setLimits takes regular expressions; this one needs 11 digits starting with 1, so
        // "12345" fails and "13800000001" passes.
        phone.setLimits(new ArrayList<>(Collections.singletonList("^1\\d{10}$")));
        assertEquals("手机号格式不正确", check(phone, "12345", null));
        assertNull(check(phone, "13800000001", "13800000001"));
    }
}
