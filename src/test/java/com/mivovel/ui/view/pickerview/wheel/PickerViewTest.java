/*
 * Drives OptionsPickerView and TimePickerView under Robolectric by dragging one WheelView with
 * synthetic touch events, then clicking btnSure and checking what the selection listener received.
 * Both tests share drag(), which measures and lays the picker out, sends one down, ten moves and
 * an up, then steps the main looper and computeScroll so the wheel settles. The drag has to finish
 * before the button is clicked, or the listener sees the old selection.
 */
package com.mivovel.ui.view.pickerview.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivovel.R;
import com.mivovel.entity.Options;
import com.mivovel.ui.view.pickerview.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The framework's option and time pickers, driven by dragging their wheels. */
@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays the picker out and drags one wheel up by the given number of rows, as a finger would. */
    private static void drag(View picker, int wheelId, int rows) {
        // The width is fixed at 720 and the height is left free so the picker picks its own
        // height; without measure and layout the wheel's height would be 0, and so would row.
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        WheelView wheel = picker.findViewById(wheelId);
        // One row is taken as a seventh of the wheel's height, so a 350px wheel gives 50px rows.
        float row = wheel.getHeight() / 7f;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move goes k/10 of the full distance upward; for rows 2 and 50px rows, k=10 ends
        // 100px above the centre.
        for (int k = 1; k <= 10; k++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, MotionEvent.ACTION_MOVE, x, y - k * row * rows / 10f, 0));
        }
        // The up event lands at the last move's point, so releasing adds no distance, and it comes
        // 1.5 s after that move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row * rows, 0));
        // 100 steps of 16 ms give about 1.6 s of looper time, and computeScroll is called by hand
        // on each step so the wheel's scroll runs to its end.
        for (int k = 0; k < 100; k++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }

    @Test
    public void optionsPickerCascadesAndReturnsTheChosenOptions() {
        OptionsPickerView picker = new OptionsPickerView(activity);
        // Four provinces with three cities each; city names carry both indices, so province 2
        // holds 市20 to 市22.
        ArrayList<Options> provinces = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Options province = new Options();
            province.setName("省" + i);
            for (int j = 0; j < 3; j++) {
                Options city = new Options();
                city.setName("市" + i + j);
                province.getOptions().add(city);
            }
            provinces.add(province);
        }
        picker.setPicker(provinces);
        // Starts on the third city of province 0, so the last assertion shows the city wheel
        // resetting when the province changes.
        picker.setCurrentItems(0, 2);
        final ArrayList<Options> chosen = new ArrayList<>();
        picker.setOnOptionsSelectListener(options -> {
            chosen.clear();
            chosen.addAll(options);
        });

        // Two rows up moves the first wheel from province 0 to province 2.
        drag(picker, R.id.options1, 2);
        picker.findViewById(R.id.btnSure).performClick();
        assertEquals(2, chosen.size());
        assertEquals("省2", chosen.get(0).getName());
        assertEquals("a new province starts at its first city", "市20", chosen.get(1).getName());
    }

    @Test
    public void timePickerReturnsTheChosenTimeAndClampsTheDay() {
        TimePickerView picker = new TimePickerView(activity);
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so only the set fields take part in the
        // Date comparison.
        cal.clear();
        cal.set(2020, Calendar.FEBRUARY, 29, 13, 45);
        picker.setTime(cal.getTime());
        final Date[] chosen = new Date[1];
        picker.setOnTimeSelectListener(date -> chosen[0] = date);

        // A click with no drag returns the time that was set, unchanged.
        picker.findViewById(R.id.btnSure).performClick();
        assertEquals(cal.getTime(), chosen[0]);

        // One row up moves the year wheel from 2020 to 2021, which has no 29 February, so the day
        // drops to 28 while the hour and minute stay.
        drag(picker, R.id.year, 1);
        picker.findViewById(R.id.btnSure).performClick();
        cal.set(2021, Calendar.FEBRUARY, 28, 13, 45);
        assertEquals("29 February becomes the 28th in 2021", cal.getTime(), chosen[0]);
    }
}
