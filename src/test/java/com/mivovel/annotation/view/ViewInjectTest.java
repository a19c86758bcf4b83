/*
 * Checks with Robolectric that the screen bases apply @ContentView layouts and fill @ViewID
 * fields, private ones included, before onViewCreated runs. It covers a plain activity, a compat
 * activity, and a fragment hosted in that compat activity. Each screen is built through full
 * setup, then its bound fields are compared with findViewById and with text set in onViewCreated.
 * A second Plain checks that binding a class again works too, and the fragment must read its
 * host's intent extra.
 */
package com.mivovel.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovel.R;
import com.mivovel.app.FActivity;
import com.mivovel.app.FCptActivity;
import com.mivovel.app.FFragment;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.view.widget.FTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The {@code @ContentView}/{@code @ViewID} binding of the screen bases: FActivity,
 * FCptActivity and FFragment set the annotated layout and fill the annotated fields before
 * onViewCreated runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

    /**
     * item_gallery_folder supplies the name and image views that all three screens bind.
     */
    @ContentView(R.layout.item_gallery_folder)
    public static class Plain extends FActivity<View, ViewHolder, Object> {
        @ViewID(R.id.name)
        FTextView name;
        /**
         * Private on purpose, to show that binding reaches non-public fields.
         */
        @ViewID(R.id.image)
        private ImageView image;
        boolean boundBeforeViewCreated;

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            // Records binding at the moment onViewCreated runs, since by the time the test asserts
            // it, binding would be done anyway.
            boundBeforeViewCreated = name != null && image != null;
            name.setText("相机");
        }
    }

    @ContentView(R.layout.item_gallery_folder)
    public static class Compat extends FCptActivity<View, ViewHolder, Object> {
        @ViewID(R.id.name)
        FTextView name;

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            // The fragment needs a container with an id inside the content view that was already
            // set from the annotation.
            FrameLayout host = new FrameLayout(this);
            host.setId(View.generateViewId());
            ((FrameLayout) findViewById(android.R.id.content)).addView(host);
            // commitNow creates the fragment's view synchronously, so it exists when setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(host.getId(), new Part()).commitNow();
        }
    }

    @ContentView(R.layout.item_gallery_folder)
    public static class Part extends FFragment<View, ViewHolder, Object> {
        @ViewID(R.id.name)
        FTextView name;
        String fromHost;

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            // getIntent on the fragment base yields the host activity's intent, here carrying
            // "folder".
            fromHost = getIntent().getStringExtra("folder");
            name.setText(fromHost);
        }
    }

    @Test
    public void screenBasesBindTheirContentViewAndViewIds() {
        // setup drives the activity through create, start and resume, which runs the binding and
        // onViewCreated.
        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        assertTrue(plain.boundBeforeViewCreated);
        assertSame(plain.findViewById(R.id.name), plain.name);
        assertEquals("相机", ((FTextView) plain.findViewById(R.id.name)).getText().toString());
        // A second instance of the same class must bind just as the first did.
        Plain again = Robolectric.buildActivity(Plain.class).setup().get();
        assertSame("a second screen is bound from the cached records", again.findViewById(R.id.image), again.image);

        // The extra is set on the activity's intent; the fragment is expected to read it from
        // there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Compat.class).putExtra("folder", "截图");
        Compat compat = Robolectric.buildActivity(Compat.class, intent).setup().get();
        assertSame(compat.findViewById(R.id.name), compat.name);
        // Index 0 is the single fragment that Compat added.
        Part part = (Part) compat.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(part.name);
        assertSame(part.getView().findViewById(R.id.name), part.name);
        assertEquals("the fragment reads its host's intent", "截图", part.name.getText().toString());
    }
}
