/*
 * One Robolectric test that loads the signed-in user's profile from a local server, edits the name
 * and designation, and saves. It then opens the screen again to check that both edits come back
 * from the server. The saved name is also written to spf_user_data under user_name.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.MyProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Test
    public void loadsAndSavesTheProfile() throws Exception {
        StandInServer server = TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, "Delegate");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edit_profile_name);
        // The name field fills only once the profile answer arrives.
        waitFor(() -> name.length() > 0);
        assertEquals("Dana Reyes|delegate@example.com|Northwind Labs", name.getText() + "|"
                + ((TextView) activity.findViewById(R.id.text_profile_email)).getText() + "|"
                + ((EditText) activity.findViewById(R.id.edit_profile_company)).getText());
        name.setText("Dana Reyes-Ortiz");
        ((EditText) activity.findViewById(R.id.edit_profile_designation)).setText("VP Product");
        activity.findViewById(R.id.btn_save_profile).performClick();
        waitFor(() -> "Profile saved.".equals(alertMessage()));
        // Saving also updates the locally stored user name.
        assertEquals("Dana Reyes-Ortiz", context.getSharedPreferences("spf_user_data", 0).getString("user_name", null));
        // A new activity loads from the server again, so matching values prove the save reached
        // the server and not only the old screen.
        MyProfileActivity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        EditText designation = reopened.findViewById(R.id.edit_profile_designation);
        // Designation was empty before the save, so waiting for "VP Product" also waits for the
        // reload to finish.
        waitFor(() -> designation.getText().toString().equals("VP Product"));
        assertEquals("Dana Reyes-Ortiz", ((EditText) reopened.findViewById(R.id.edit_profile_name)).getText().toString());
        server.stop();
    }
}
