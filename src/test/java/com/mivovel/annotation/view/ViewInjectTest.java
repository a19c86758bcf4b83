package com.mivovel.annotation.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewInjectTest {

    @ContentView(android.R.layout.simple_list_item_1)
    static class Holder {
        @ViewID(android.R.id.text1)
        TextView text;
    }

    @Test
    public void injectInflatesTheContentViewAndBindsTheViewIds() {
        Holder holder = new Holder();
        View root = ViewInject.inject(RuntimeEnvironment.getApplication(), holder);
        assertNotNull(holder.text);
        assertSame(root.findViewById(android.R.id.text1), holder.text);
        // A second injection goes through the cached field records.
        Holder again = new Holder();
        View second = ViewInject.inject(RuntimeEnvironment.getApplication(), again);
        assertSame(second.findViewById(android.R.id.text1), again.text);
    }
}
