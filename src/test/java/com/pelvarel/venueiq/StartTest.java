/*
 * Smoke-tests the two entry screens: the key login screen shows its title, and Home lists nine
 * menu items, asks for a permission and has every request answered before the test ends.
 */
package com.pelvarel.venueiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.HomeActivity;
import com.pelvarel.venueiq.ui.activity.LoginViaKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSignIn() {
        LoginViaKeyActivity activity = Robolectric.buildActivity(LoginViaKeyActivity.class).setup().get();
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void homeListsTheShippedMenu() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_menu);
        // The menu has a fixed nine entries, and the first is named Programs.
        assertEquals(9, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.text_menu_name);
        assertEquals("Programs", first.getText().toString());
        // Home requests at least one runtime permission while it starts.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Any request queued while Home starts must be answered before the test ends.
        TestSupport.waitFor(TestSupport::answered);
    }
}
