/*
 * Collects name, email, mobile and password and requests an email OTP, and only after that
 * registers: the OTP dialog sends the whole form together with the code. A registered delegate
 * goes straight to home in a fresh task, and a separate button verifies the mobile number through
 * its own OTP dialog.
 */
package com.pelvarel.venueiq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.register_user.RegisterContract;
import com.pelvarel.venueiq.presenters.register_user.RegisterPresenter;
import com.pelvarel.venueiq.ui.utils.Forms;

/**
 * Registration confirmed by an email OTP, which signs the new delegate in; also verifies a mobile number.
 */
public class RegisterActivity extends VenuIQBaseActivity implements RegisterContract.View {

    private RegisterContract.Presenter mPresenter;
    private EditText mEditName, mEditEmail, mEditMobile, mEditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        addToolbar(false, true, R.string.register);
        findViewById(R.id.btn_toolbar_home).setVisibility(View.GONE);
        new RegisterPresenter(this, this);
        mEditName = findViewById(R.id.edit_name);
        mEditEmail = findViewById(R.id.edit_email);
        mEditMobile = findViewById(R.id.edit_mobile);
        mEditPassword = findViewById(R.id.edit_password);
        findViewById(R.id.btn_get_otp).setOnClickListener(v -> {
            // All four fields must be filled before an OTP is requested, since the dialog's
            // payload reuses them; only the email and type "2" go into this request.
            if (Forms.filled(this, mEditName, mEditEmail, mEditMobile, mEditPassword))
                mPresenter.getOTPForEmailVerification(Forms.json("email", email(), "conference_id", "2", "type", "2"));
        });
        findViewById(R.id.btn_verify_mobile).setOnClickListener(v -> {
            // Mobile verification needs only the email field.
            if (Forms.filled(this, mEditEmail))
                mPresenter.getOTPForMobileVerification(email());
        });
    }

    private String email() {
        return Forms.text(mEditEmail);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (RegisterContract.Presenter) presenter;
    }

    @Override
    public void showOtpDialogForEmailVerification() {
        // Reads the fields when the code is entered, so any edits made after requesting the OTP
        // are what gets registered.
        Forms.ask(this, R.string.login_enter_otp, texts -> mPresenter.registerUser(Forms.json("name", Forms.text(mEditName),
                "email", email(), "mobile", Forms.text(mEditMobile), "password", Forms.text(mEditPassword),
                "otp", texts[0], "conference_id", "2")), R.string.login_otp);
    }

    /** Home replaces the sign-in screen too, as the new delegate is signed in. */
    @Override
    public void updateregisterStatus() {
        // NEW_TASK with CLEAR_TASK empties the task before home starts, so Back from home leaves
        // the app instead of returning to sign-in or this form.
        startActivity(new Intent(this, HomeActivity.class).putExtra("from_splash", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void showOtpDialogForMobileVerification() {
        // The code goes to verifyMobile together with the current email.
        Forms.ask(this, R.string.login_enter_otp, texts -> mPresenter.verifyMobile(email(), texts[0]), R.string.login_otp);
    }

    @Override
    public void updateMobileVerificationStatus() {
        showAlert(R.string.login_mobile_verified);
    }
}
