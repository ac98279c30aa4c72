/*
 * Robolectric tests for the key-based sign-in screen against a local server: password sign-in, OTP
 * sign-in, mobile verification, password reset, LinkedIn sign-in, and checks that empty fields and
 * being offline send nothing. Dialog-driven flows go through dialog() and ok(). dialog() finds the
 * latest shown alert that is not a progress dialog, and ok() fills its EditText children in order.
 * OTP codes come from the server's lastOtp for the email. A completed sign-in is recognised by the
 * screen finishing and starting HomeActivity with from_splash set.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvarel.venueiq.ui.activity.HomeActivity;
import com.pelvarel.venueiq.ui.activity.LoginViaKeyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static final String EMAIL = "delegate@example.com";
    private StandInServer mServer;
    private LoginViaKeyActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = Robolectric.buildActivity(LoginViaKeyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The dialog shown once the request's answer came. */
    static AlertDialog dialog() {
        // ProgressDialog is an AlertDialog, so it is excluded; otherwise the wait could end on the
        // loading dialog shown while the request runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the dialog's fields and presses OK. */
    static void ok(AlertDialog dialog, String... texts) {
        // Texts are set by child index, so they must follow the dialog's field order, for example
        // new password then OTP in the reset dialog.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < texts.length; i++)
            ((EditText) fields.getChildAt(i)).setText(texts[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String waitForAlert() {
        // Waits for the answer's dialog to show before reading its message, so the text is not
        // read early.
        dialog();
        return alertMessage();
    }

    private void fill(String email, String password) {
        ((EditText) mActivity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) mActivity.findViewById(R.id.edit_password)).setText(password);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private void assertHomeOpened() {
        // The screen finishing is the signal that sign-in completed; the started intent is read
        // only after that.
        waitFor(mActivity::isFinishing);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A default of false makes a missing from_splash extra fail the check.
        assertTrue(next.getBooleanExtra("from_splash", false));
    }

    private String stored(String key) {
        return mActivity.getSharedPreferences("spf_user_data", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void wrongPasswordIsRefusedThenSignInOpensHome() {
        fill(EMAIL, "wrong");
        click(R.id.btn_sign_in);
        assertEquals("Incorrect password for delegate@example.com.", waitForAlert());
        // A refused sign-in must not start any screen.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        fill(EMAIL, "secret1");
        click(R.id.btn_sign_in);
        assertHomeOpened();
        // The token the server issues for this account is stored under access_token.
        assertEquals("tok-dana-7f3a", stored("access_token"));
    }

    @Test
    public void otpSignInOpensHome() {
        fill(EMAIL, "");
        click(R.id.btn_sign_in_otp);
        ok(dialog(), mServer.lastOtp(EMAIL));
        assertHomeOpened();
    }

    @Test
    public void mobileOtpVerifiesTheMobile() {
        fill(EMAIL, "");
        click(R.id.btn_verify_mobile);
        ok(dialog(), mServer.lastOtp(EMAIL));
        assertEquals("Mobile number verified.", waitForAlert());
    }

    @Test
    public void forgotPasswordResetsItAndTheNewOneSignsIn() {
        fill(EMAIL, "");
        click(R.id.btn_forgot_password);
        // The reset dialog takes the new password first, then the OTP sent to the email.
        ok(dialog(), "newpass7", mServer.lastOtp(EMAIL));
        assertEquals("Password changed successfully.", waitForAlert());

        // Signing in with the new password proves the reset took effect on the server.
        fill(EMAIL, "newpass7");
        click(R.id.btn_sign_in);
        assertHomeOpened();
    }

    @Test
    public void linkedInSignsInTheNamedAccount() {
        click(R.id.btn_linkedin);
        // The LinkedIn dialog takes the account email; the stored name and email below come from
        // that account.
        ok(dialog(), "jane.doe@example.com");
        assertHomeOpened();
        assertEquals("Jane Doe", stored("user_name"));
        assertEquals("jane.doe@example.com", stored("email"));
    }

    @Test
    public void emptyFieldsAndOfflineSendNothing() {
        // With no email entered, validation stops the request before it is sent.
        click(R.id.btn_forgot_password);
        assertEquals("Email is required.", alertMessage());
        fill(EMAIL, "");
        click(R.id.btn_sign_in);
        assertEquals("Password is required.", alertMessage());

        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(EMAIL, "secret1");
        click(R.id.btn_sign_in);
        assertEquals(mActivity.getString(R.string.error_internet), alertMessage());
        // None of the three attempts reached the server.
        assertTrue(mServer.requests().isEmpty());
    }
}
