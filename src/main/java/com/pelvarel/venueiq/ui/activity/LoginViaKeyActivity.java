/*
 * Signs a delegate in by password, email OTP or a LinkedIn profile, verifies a mobile number and
 * resets a forgotten password, then opens home. Each button checks the fields it needs with
 * Forms.filled and sends a JSON payload to the presenter. The presenter answers through the View
 * callbacks, which open OTP or reset dialogs whose entries go back to the presenter. A saved
 * access_token skips all of this.
 */
package com.pelvarel.venueiq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvarel.b.SharedPrefs;
import com.pelvarel.c.StringUtil;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.login_via_key.LoginViaKeyContract;
import com.pelvarel.venueiq.presenters.login_via_key.LoginViaKeyPresenter;
import com.pelvarel.venueiq.ui.utils.Forms;

import linkedin.LinkedInSignIn;

/**
 * The launcher: the sign-in screen, or home at once when a login is saved.
 */
public class LoginViaKeyActivity extends VenuIQBaseActivity implements LoginViaKeyContract.View {

    private LoginViaKeyContract.Presenter mPresenter;
    private EditText mEditEmail, mEditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty access_token under spf_user_data counts as signed in: home opens and
        // onCreate returns before any layout, presenter or field is set up, so none of them exist
        // on that path.
        if (!StringUtil.isEmpty(SharedPrefs.get(this, "spf_user_data", "access_token", ""))) {
            updateLoginStatus();
            return;
        }
        setContentView(R.layout.activity_login);
        addToolbar(false, false, R.string.sign_in);
        findViewById(R.id.btn_toolbar_home).setVisibility(View.GONE);
        // The presenter's constructor hands itself back through setPresenter, so mPresenter is set
        // from here on, and the click handlers below rely on that.
        new LoginViaKeyPresenter(this, this);
        mEditEmail = findViewById(R.id.edit_email);
        mEditPassword = findViewById(R.id.edit_password);
        findViewById(R.id.btn_sign_in).setOnClickListener(v -> {
            // Sends the email, the password and conference_id "2"; Forms.filled gates the request
            // on the two fields.
            if (Forms.filled(this, mEditEmail, mEditPassword))
                mPresenter.login(Forms.json("email", email(), "password", Forms.text(mEditPassword), "conference_id", "2"));
        });
        findViewById(R.id.btn_sign_in_otp).setOnClickListener(v -> {
            // The OTP sign-in needs only the email, and this request carries type "1", while
            // RegisterActivity sends "2" for its OTP.
            if (Forms.filled(this, mEditEmail))
                mPresenter.getOTPForEmailVerification(Forms.json("email", email(), "conference_id", "2", "type", "1"));
        });
        findViewById(R.id.btn_verify_mobile).setOnClickListener(v -> {
            if (Forms.filled(this, mEditEmail))
                mPresenter.getOTPForMobileVerification(email());
        });
        findViewById(R.id.btn_forgot_password).setOnClickListener(v -> {
            if (Forms.filled(this, mEditEmail))
                mPresenter.getOTPForForgotPass(email());
        });
        findViewById(R.id.btn_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        // Asks for one text, the login_email field, and passes texts[0] to LinkedInSignIn.profile;
        // conference_id "2" is added to the JSON built from the result.
        findViewById(R.id.btn_linkedin).setOnClickListener(v -> Forms.ask(this, R.string.login_linkedin, texts ->
                mPresenter.loginViaLinkedIn(Forms.json(LinkedInSignIn.profile(texts[0]), "conference_id", "2")),
                R.string.login_email));
    }

    private String email() {
        return Forms.text(mEditEmail);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (LoginViaKeyContract.Presenter) presenter;
    }

    @Override
    public void updateLoginStatus() {
        // finish removes the sign-in screen, so Back from home does not return to it; this also
        // runs from onCreate when a login is saved.
        startActivity(new Intent(this, HomeActivity.class).putExtra("from_splash", true));
        finish();
    }

    @Override
    public void showOtpDialogForEmailVerification() {
        // The emailed OTP takes the password's place in a login payload and goes through the same
        // login call as a password.
        Forms.ask(this, R.string.login_enter_otp, texts -> mPresenter.login(
                Forms.json("email", email(), "otp", texts[0], "conference_id", "2")), R.string.login_otp);
    }

    @Override
    public void showOtpDialogForMobileVerification() {
        // The code and the email field go to verifyMobile, and the email is read when the dialog
        // is answered, not when the OTP was requested.
        Forms.ask(this, R.string.login_enter_otp, texts -> mPresenter.verifyMobile(email(), texts[0]), R.string.login_otp);
    }

    @Override
    public void updateMobileVerificationStatus() {
        showAlert(R.string.login_mobile_verified);
    }

    @Override
    public void showDialogForResetPassword() {
        // texts follows the order of the field labels: texts[0] is the new password and texts[1]
        // the OTP.
        Forms.ask(this, R.string.login_reset_password, texts -> mPresenter.resetPassword(texts[0], texts[1]),
                R.string.login_new_password, R.string.login_otp);
    }

    @Override
    public void updatePasswordResetStatus() {
        // Clears the old password so the user types the new one before signing in.
        mEditPassword.setText("");
    }
}
