/*
 * RegisterActivity implements View. An email OTP request is answered by
 * showOtpDialogForEmailVerification, whose code goes into registerUser together with the form, and
 * success reaches updateregisterStatus. The mobile pair works the same way, from
 * getOTPForMobileVerification to verifyMobile and updateMobileVerificationStatus.
 */
package com.pelvarel.venueiq.presenters.register_user;

import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the registration screen with its presenter.
 */
public interface RegisterContract {
    interface View extends BaseView<BasePresenter> {
        void showOtpDialogForEmailVerification();
        void updateregisterStatus();
        void showOtpDialogForMobileVerification();
        void updateMobileVerificationStatus();
    }

    interface Presenter extends BasePresenter {
        void getOTPForEmailVerification(String otpPayload);
        void registerUser(String registrationPayload);
        void getOTPForMobileVerification(String email);
        void verifyMobile(String email, String otp);
    }
}
