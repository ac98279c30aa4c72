/*
 * Backs the registration screen with four requests: an e-mail OTP request, the registration
 * itself, an OTP request for mobile verification, and the verification of that OTP. Each public
 * method saves its inputs into package-private fields and calls getData with an action id. getData
 * picks or builds the payload and enqueues a typed request on the shared queue, and updateUi
 * routes the parsed reply. After the shared error checks, each OTP action opens its matching
 * dialog, registration stores the login data and reports success, and mobile verification reports
 * its result. Both OTP requests use the same endpoint and differ only in their body.
 */
package com.pelvarel.venueiq.presenters.register_user;

import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.dummy_model.DummyModel;
import com.pelvarel.venueiq.models.login.LoginModel;
import com.pelvarel.venueiq.models.otp.OTPModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements UiUpdateListener, RegisterContract.Presenter {
    private String TAG = getClass().getSimpleName();
    private VenuIQBaseActivity mContext;
    private RegisterContract.View mRegisterView;
    /**
     * Caller-built body for the e-mail OTP request, sent unchanged.
     */
    String mOtpPayload;
    /**
     * Caller-built registration body, sent unchanged by action 39.
     */
    String mRegistrationPayload;
    /**
     * E-mail shared by the mobile OTP and verification payloads. Both getOTPForMobileVerification
     * and verifyMobile overwrite it.
     */
    String mEmailForMobileVerification;
    /**
     * OTP code, read only by getMobileVerificationPayload.
     */
    String mOtp;

    public RegisterPresenter(VenuIQBaseActivity mContext, RegisterContract.View registerView) {
        this.mContext = mContext;
        this.mRegisterView = registerView;
        mRegisterView.setPresenter(this);
    }


    @Override
    public void getOTPForEmailVerification(String otpPayload) {
        // For the e-mail OTP the caller supplies the whole body, while the mobile OTP body is
        // assembled here from the e-mail.
        mOtpPayload = otpPayload;
        getData(3);
    }

    @Override
    public void registerUser(String registrationPayload) {
        mRegistrationPayload = registrationPayload;
        getData(39);
    }

    @Override
    public void getOTPForMobileVerification(String email) {
        mEmailForMobileVerification = email;
        getData(40);
    }

    @Override
    public void verifyMobile(String email, String otp) {
        // Both fields are set, so the verification body uses this call's e-mail even if an earlier
        // OTP request used a different one.
        mEmailForMobileVerification = email;
        mOtp = otp;
        getData(41);
    }

    /**
     * Builds the mobile OTP body from the stored e-mail and two fixed values, both sent as strings
     * rather than numbers.
     */
    private String getOtpPayload() {
        JSONObject job = new JSONObject();
        try {
            job.put("email", mEmailForMobileVerification);
            job.put("conference_id", "2");
            job.put("type", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getOtpPayload --> " + job.toString());
        return job.toString();
    }

    /**
     * Builds the verification body from the stored e-mail, the same fixed conference_id as the OTP
     * body, and the stored OTP.
     */
    private String getMobileVerificationPayload() {
        JSONObject job = new JSONObject();
        try {
            job.put("email", mEmailForMobileVerification);
            job.put("conference_id", "2");
            job.put("otp", mOtp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getMobileVerificationPayload built");
        return job.toString();
    }

    public void onEvent(int nEventId, Object obj) {

    }

    // 3: e-mail OTP, 39: registration, 40: mobile OTP, 41: mobile verification
    public void getData(final int actionId) {


        // When offline, any open progress dialog is removed before the alert, so none stays on
        // screen; nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mContext.removeProgressDialog();
            mContext.showAlert(R.string.error_internet);
        } else {
            // registration runs without opening a new progress dialog
            if (actionId != 39)
                mContext.showProgressDialog();
            switch (actionId) {
                case 3:
                    // Sends the caller's stored e-mail OTP body; the reply is logged when raw data
                    // exists, then routed to updateUi.
                    GsonRequest<OTPModel> getOTP = new GsonRequest<OTPModel>("https://events.example/api/delegate/v1/generateOTP", mContext.getHeaders(), mOtpPayload, OTPModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(OTPModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(getOTP);
                    break;

                case 39:
                    // The registration reply is parsed as LoginModel, and a successful one is
                    // saved as the login data.
                    GsonRequest<LoginModel> registerRequest = new GsonRequest<LoginModel>("https://events.example/api/delegate/v1/registration", mContext.getHeaders(), mRegistrationPayload, LoginModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(LoginModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(registerRequest);

                    break;
                case 40:
                    // Same endpoint as action 3, but the body comes from getOtpPayload, so it
                    // follows the last stored e-mail.
                    GsonRequest<OTPModel> getOTPForMobileVerification = new GsonRequest<OTPModel>("https://events.example/api/delegate/v1/generateOTP", mContext.getHeaders(), getOtpPayload(), OTPModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(OTPModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(getOTPForMobileVerification);
                    break;

                case 41:
                    // The verification reply is parsed as DummyModel, and only its status is used.
                    GsonRequest<DummyModel> mobileVerification = new GsonRequest<DummyModel>("https://events.example/api/delegate/v1/mobileVerification", mContext.getHeaders(), getMobileVerificationPayload(), DummyModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(DummyModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(mobileVerification);
                    break;

            }
        }
    }

    @Override
    public void updateUi(boolean status, int actionId, Object dataModel) {
        // The dialog is removed for action 39 as well, even though getData opens none for it.
        mContext.removeProgressDialog();
        if (!status && dataModel instanceof String) {
            mContext.showApiStringError();
            return;
        }
        // A null or non-BaseModel value, whatever the status, gets the instance error.
        if (!(dataModel instanceof BaseModel)) {
            mContext.showBaseModelInstanceError();
            return;
        }

        // Top-level status check; each case below then checks its nested response status.
        if (dataModel instanceof BaseModel && !((BaseModel) dataModel).getStatus()) {
            mContext.showBaseModelStatusError(dataModel);
            return;
        }


        switch (actionId) {

            case 3:
                OTPModel otpModel = (OTPModel) dataModel;

                if (!otpModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(otpModel.getResponse());
                    return;
                }

                // Only a reply that passes both status checks opens the e-mail OTP dialog.
                mRegisterView.showOtpDialogForEmailVerification();
                break;

            case 39:
                LoginModel loginModel = (LoginModel) dataModel;
                if (!loginModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(loginModel.getResponse());
                    return;
                }
                // The login data is saved before the view is notified, so it is already stored by
                // the time updateregisterStatus runs.
                VenuIQUtil.saveLoginData(mContext, loginModel);
                mRegisterView.updateregisterStatus();

                break;
            case 40:
                OTPModel otpModelForMobileVerification = (OTPModel) dataModel;

                if (!otpModelForMobileVerification.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(otpModelForMobileVerification.getResponse());
                    return;
                }

                // A successful mobile OTP request opens the mobile OTP dialog, where the user
                // enters the code later passed to verifyMobile.
                mRegisterView.showOtpDialogForMobileVerification();
                break;

            case 41:
                DummyModel dummyModel = (DummyModel) dataModel;
                if (!dummyModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(dummyModel.getResponse());
                    return;
                }
                // The view is told the number is verified only after both status checks pass.
                mRegisterView.updateMobileVerificationStatus();
                break;

        }
    }


}
