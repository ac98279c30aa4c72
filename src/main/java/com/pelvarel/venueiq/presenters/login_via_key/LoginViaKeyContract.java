/*
 * LoginViaKeyActivity implements View, and each presenter call it makes is answered by a View
 * callback. An OTP request is answered by a dialog that returns the code, and a login by
 * updateLoginStatus. The activity builds the JSON payloads, while the email-based calls take the
 * email as typed.
 */
package com.pelvarel.venueiq.presenters.login_via_key;

import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the sign-in screen with its presenter.
 */
public interface LoginViaKeyContract {
    interface View extends BaseView<BasePresenter> {
        void updateLoginStatus();
        void showOtpDialogForEmailVerification();
        void showOtpDialogForMobileVerification();
        void updateMobileVerificationStatus();
        void showDialogForResetPassword();
        void updatePasswordResetStatus();
    }

    interface Presenter extends BasePresenter {
        void login(String loginJson);
        void loginViaLinkedIn(String loginViaLinkedInJson);
        void getOTPForEmailVerification(String otpJson);
        void verifyMobile(String email, String otp);
        void getOTPForMobileVerification(String email);
        void getOTPForForgotPass(String email);
        void getOTPForForgotPass();
        void resetPassword(String password, String otp);
    }
}
