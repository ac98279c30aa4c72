/*
 * Checks the registration screen against the StandInServer. A complete form asks for an OTP, and
 * entering the server's code signs the user in and opens Home with the email stored. A form with
 * an empty name is refused on the device, and the mobile-verification button accepts the server's
 * code.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.LoginTest.dialog;
import static com.pelvarel.venueiq.LoginTest.ok;
import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.pelvarel.venueiq.ui.activity.HomeActivity;
import com.pelvarel.venueiq.ui.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A new server for each test, stopped in tearDown so the next test can start its own.
     */
    private StandInServer mServer;
    /**
     * Built after the server starts, so any request made during setup has somewhere to go.
     */
    private RegisterActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * This runs even when a test fails, so the server never outlives its test.
     */
    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * This sets the text of the EditText with that id on the current activity.
     */
    private void fill(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    @Test
    public void registrationWithOtpSignsInAndOpensHome() {
        fill(R.id.edit_name, "Lee Park");
        fill(R.id.edit_email, "lee@example.com");
        fill(R.id.edit_mobile, "+15550199");
        fill(R.id.edit_password, "pass99");
        // Only the OTP request should be queued here; the registration itself waits for the code.
        mActivity.findViewById(R.id.btn_get_otp).performClick();
        assertEquals(List.of("https://events.example/api/delegate/v1/generateOTP"), TestSupport.queued());
        // lastOtp reads the code the server generated for this email, so no mail or SMS is needed.
        ok(dialog(), mServer.lastOtp("lee@example.com"));

        // The screen finishes once registration succeeds; waiting on isFinishing covers the round
        // trip to the server.
        TestSupport.waitFor(mActivity::isFinishing);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // from_splash must be set on the Home intent.
        assertTrue(next.getBooleanExtra("from_splash", false));
        assertEquals("lee@example.com", mActivity.getSharedPreferences("spf_user_data", Context.MODE_PRIVATE)
                .getString("email", null));
    }

    /**
     * Only the email is filled in, so the name check refuses the OTP request.
     */
    @Test
    public void emptyFieldIsRefusedAndMobileOtpVerifies() {
        fill(R.id.edit_email, LoginTest.EMAIL);
        mActivity.findViewById(R.id.btn_get_otp).performClick();
        assertEquals("Name is required.", alertMessage());
        // An empty request log proves that the refusal happened before anything reached the
        // server.
        assertTrue(mServer.requests().isEmpty());

        mActivity.findViewById(R.id.btn_verify_mobile).performClick();
        ok(dialog(), mServer.lastOtp(LoginTest.EMAIL));
        assertEquals("Mobile number verified.", LoginTest.waitForAlert());
    }
}
