/*
 * Starts MainActivity through its full Robolectric setup and checks two things: the root of the
 * content it set is a FrameLayout, and it reports its options menu as created.
 */
package com.valberia.oem_bc01_jar;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The vendor activity opens with its own layout and menu. */
    @Test
    public void opensWithItsLayoutAndMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // A RoboMenu gives onCreateOptionsMenu a real Menu to inflate into; true means the menu is
        // to be shown.
        assertTrue(activity.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(activity)));
    }
}
