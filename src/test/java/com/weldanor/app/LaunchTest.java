/*
 * Runs the launch path against TestServer: it builds StartActivity, polls until that activity
 * starts another and finishes, then builds MainActivity from the same intent and waits for server
 * data in its window. A second test walks the Country area tree and checks that no code repeats.
 * texts and collect gather visible, non-empty texts and are public for other tests to reuse.
 */
package com.weldanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovel.data.Country;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launcher hands over to MainActivity, whose home tab shows the server's data. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesMainActivityAndHomeTabShowsServerData() {
        TestServer.ensure();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept once it is
        // caught and not read again while the test waits for isFinishing.
        assertTrue("StartActivity hands over after its delay and finishes", TestServer.waitFor(() -> {
            if (next[0] == null) next[0] = shadowOf(start).getNextStartedActivity();
            return next[0] != null && start.isFinishing();
        }, 6000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        // Built from the captured intent, so MainActivity gets the same extras StartActivity sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue("the home tab lists the recommended companies the server holds",
                TestServer.waitFor(() -> texts(root).contains("北京华建建设集团有限公司"), 10000));
        assertNotNull(main.findViewById(R.id.mainTabBar));
    }

    /** The area tree loaded at start gives each province, city and county its own code. */
    @Test
    public void areaTreeLoadedAtStartHasUniqueCodes() {
        // Polls up to 5 s for the Country singleton to hold a tree; this test builds no activity
        // itself.
        assertTrue(TestServer.waitFor(() -> Country.get().getCountry() != null, 5000));
        List<String> codes = new ArrayList<>();
        // All three levels go into one list, so a province and a city with the same code also
        // count as a repeat.
        for (Country.BeanCountry country : Country.get().getCountry()) {
            for (Country.BeanProvince province : country.getProvince()) {
                codes.add(province.getCode());
                for (Country.BeanCity city : province.getCity()) {
                    codes.add(city.getCode());
                    for (Country.BeanCounty county : city.getCounty()) codes.add(county.getCode());
                }
            }
        }
        // The HashSet drops repeats, so the sizes match only when every code is distinct.
        assertEquals(codes.size(), new java.util.HashSet<>(codes).size());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text add nothing; texts are collected depth-first, parent before
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
