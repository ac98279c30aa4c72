/*
 * Drives the key-based sign-in screen: each public action stores its input in fields, then calls
 * getData with a numeric action id. getData checks connectivity, shows a progress dialog and
 * queues one GsonRequest for that id. Each request is built with an error listener holding this
 * presenter and the id, and its deliverResponse passes the parsed model to updateUi with the same
 * id. updateUi removes the dialog and screens out string, non-model and failed-status results. It
 * then checks the nested response status and either shows that error or tells the view which step
 * succeeded. Payload builders read the stored fields while getData runs, so each field must be set
 * before its action id is requested.
 */
package com.pelvarel.venueiq.presenters.login_via_key;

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

public class LoginViaKeyPresenter implements UiUpdateListener, LoginViaKeyContract.Presenter {

    private String TAG = getClass().getSimpleName();
    private VenuIQBaseActivity mContext;
    private LoginViaKeyContract.View mLoginView;
    /**
     * These three caller-built JSON strings are sent unchanged as the bodies for action ids 1, 5
     * and 3; the presenter never parses or checks them.
     */
    String mLoginPayload;
    String mLoginViaLinkedinPayload;
    String mOtpPayload;
    /**
     * Shared by the mobile OTP request (40) and the verification request (41), so
     * getOTPForMobileVerification and verifyMobile both write it and the later call's value is the
     * one sent.
     */
    String mEmailForMobileVerification;
    /**
     * Placed as the plain "otp" value of the verification body, not parsed as JSON.
     */
    String mOtp;
    /**
     * Written only by the one-argument getOTPForForgotPass and read by both the forgot-password
     * OTP body (42) and the reset body (43).
     */
    String mEmailForForgotPass;
    /**
     * Held until getData(43) builds the reset body, which also uses mEmailForForgotPass.
     */
    String mResetPass;
    String mResetOtp;


    /**
     * Registers itself with the view so the view can reach the Presenter methods; the activity
     * supplies the connectivity check, headers, dialogs and alerts.
     */
    public LoginViaKeyPresenter(VenuIQBaseActivity context, LoginViaKeyContract.View loginView) {
        mContext = context;
        mLoginView = loginView;
        mLoginView.setPresenter(this);
    }

    @Override
    public void login(String loginJson) {
        // Stored before getData because case 1 reads the field at the moment the request is built.
        this.mLoginPayload = loginJson;
        getData(1);
    }

    @Override
    public void loginViaLinkedIn(String loginViaLinkedInJson) {
        this.mLoginViaLinkedinPayload = loginViaLinkedInJson;
        getData(5);
    }

    @Override
    public void getOTPForEmailVerification(String otpJson) {
        this.mOtpPayload = otpJson;
        getData(3);
    }

    @Override
    public void verifyMobile(String email, String otpJson) {
        // Both values are stored first, because getMobileVerificationPayload reads them while
        // getData(41) builds the request.
        this.mEmailForMobileVerification = email;
        this.mOtp = otpJson;
        getData(41);
    }

    @Override
    public void getOTPForMobileVerification(String email) {
        this.mEmailForMobileVerification = email;
        getData(40);
    }

    @Override
    public void getOTPForForgotPass(String email) {
        this.mEmailForForgotPass = email;
        getData(42);
    }

    /**
     * Sends action 42 with whatever email the one-argument overload last stored, so it works as a
     * resend; if none was ever stored the email is null and org.json drops the key from the body.
     */
    @Override
    public void getOTPForForgotPass() {
        getData(42);
    }

    @Override
    public void resetPassword(String password, String otp) {
        mResetPass = password;
        mResetOtp = otp;
        getData(43);
    }


    /**
     * Builds the mobile OTP body from the stored email with fixed conference_id and type strings.
     * The catch only prints the trace, so any keys already put are still returned and sent.
     */
    private String getOtpPayload() {

        JSONObject object = new JSONObject();
        try {
            object.put("email", mEmailForMobileVerification);
            object.put("conference_id", "2");
            object.put("type", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getOtpPayload --> " + object.toString());
        return object.toString();
    }

    /**
     * Pairs the stored email with the stored OTP under the same fixed conference_id; only action
     * 41 uses it.
     */
    private String getMobileVerificationPayload() {

        JSONObject object = new JSONObject();
        try {
            object.put("email", mEmailForMobileVerification);
            object.put("conference_id", "2");
            object.put("otp", mOtp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the payload carries the OTP, so it is not logged
        Log.d(TAG, "getMobileVerificationPayload");
        return object.toString();
    }

    /**
     * Same shape as getOtpPayload, but keyed on the forgot-password email and a different fixed
     * type string; only action 42 uses it.
     */
    private String getForgotPassPayload() {

        JSONObject object = new JSONObject();
        try {
            object.put("email", mEmailForForgotPass);
            object.put("conference_id", "2");
            object.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getForgotPassPayload --> " + object.toString());
        return object.toString();
    }

    /**
     * Takes the email from the forgot-password OTP step and adds the new password and OTP.
     * getOTPForForgotPass(email) must have run earlier on this presenter for the body to name an
     * account.
     */
    private String getResetPassPayload() {

        JSONObject object = new JSONObject();
        try {
            object.put("email", mEmailForForgotPass);
            object.put("conference_id", "2");
            object.put("new_password", mResetPass);
            object.put("otp", mResetOtp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the payload carries the new password and the OTP, so it is not logged
        Log.d(TAG, "getResetPassPayload");
        return object.toString();
    }

    /**
     * When offline it shows only the internet alert: no progress dialog and no request, so
     * updateUi is not reached for that attempt. Online, the dialog is shown before the request is
     * queued, and updateUi removes it once a reply is delivered.
     */
    public void getData(int actionID) {

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mContext.showAlert(R.string.error_internet);
        } else {
            mContext.showProgressDialog();
            switch (actionID) {
                case 1: // login
                    // The anonymous subclass captures actionID so updateUi runs the matching
                    // branch. When a raw body is present, it is logged as text decoded with the
                    // platform default charset before the parsed model is passed on.
                    AppRequestQueue.add(new GsonRequest<LoginModel>("https://api.example/api/delegate/v1/login",
                            mContext.getHeaders(), mLoginPayload, LoginModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(LoginModel loginModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, loginModel);
                        }
                    });
                    break;

                // LinkedIn sign-in sends to the registration endpoint but parses the reply as
                // LoginModel, so updateUi treats it the same way as case 1.
                case 5: // login via LinkedIn
                    AppRequestQueue.add(new GsonRequest<LoginModel>("https://api.example/api/delegate/v1/registration",
                            mContext.getHeaders(), mLoginViaLinkedinPayload, LoginModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(LoginModel loginModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, loginModel);
                        }
                    });
                    break;

                // Cases 3, 40 and 42 share the generateOTP endpoint and differ only in body: 3
                // sends the caller's string, while 40 and 42 build theirs from stored fields.
                case 3: // OTP for email verification
                    AppRequestQueue.add(new GsonRequest<OTPModel>("https://api.example/api/delegate/v1/generateOTP",
                            mContext.getHeaders(), mOtpPayload, OTPModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(OTPModel otpModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, otpModel);
                        }
                    });
                    break;

                case 40: // OTP for mobile verification
                    AppRequestQueue.add(new GsonRequest<OTPModel>("https://api.example/api/delegate/v1/generateOTP",
                            mContext.getHeaders(), getOtpPayload(), OTPModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(OTPModel otpModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, otpModel);
                        }
                    });
                    break;

                // Verification and reset replies parse into DummyModel; only its response status
                // and message are read later.
                case 41: // verify mobile
                    AppRequestQueue.add(new GsonRequest<DummyModel>("https://api.example/api/delegate/v1/mobileVerification",
                            mContext.getHeaders(), getMobileVerificationPayload(), DummyModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(DummyModel dummyModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, dummyModel);
                        }
                    });
                    break;

                case 42: // OTP for forgot password
                    AppRequestQueue.add(new GsonRequest<OTPModel>("https://api.example/api/delegate/v1/generateOTP",
                            mContext.getHeaders(), getForgotPassPayload(), OTPModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(OTPModel otpModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, otpModel);
                        }
                    });
                    break;

                case 43: // reset password
                    AppRequestQueue.add(new GsonRequest<DummyModel>("https://api.example/api/delegate/v1/resetPassword",
                            mContext.getHeaders(), getResetPassPayload(), DummyModel.class, new VolleyErrorListener(this, actionID)) {
                        @Override
                        protected void deliverResponse(DummyModel dummyModel) {
                            if(mResponse != null && mResponse.data != null){
                                String json = new String(mResponse.data);
                                Log.d(TAG, "response: "+json);
                            }
                            updateUi(true, actionID, dummyModel);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    public void onEvent(int eventName, Object event) {

    }

    /**
     * Checks run in order. A String with isValid false gets the API string error. Anything not a
     * BaseModel, null included, gets the instance error. A BaseModel whose top-level status is
     * false gets the status error and its message is logged. Only a BaseModel with a true status
     * reaches the switch.
     */
    @Override
    public void updateUi(boolean isValid, int actionID, Object result) {
        mContext.removeProgressDialog();

        if (!isValid && result instanceof String) {
            mContext.showApiStringError();
        } else if (!(result instanceof BaseModel)) {
            mContext.showBaseModelInstanceError();
        } else if (result instanceof BaseModel && !((BaseModel) result).getStatus()) {
            mContext.showBaseModelStatusError(result);
            Log.e(TAG, "ServiceErr->" + ((BaseModel) result).getMessage());
        } else {
            // An action id with no case below ends here with only the dialog removed.
            switch (actionID) {
                case 1:
                    LoginModel loginModel = (LoginModel) result;
                    // Every branch checks a second, nested status from getResponse(). For example,
                    // a top-level status of true with a false response status after case 1 shows
                    // that response's error and saves nothing.
                    if (!loginModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(loginModel.getResponse());
                    } else {
                        // save login data
                        VenuIQUtil.saveLoginData(mContext, loginModel);
                        mLoginView.updateLoginStatus();
                    }
                    break;

                case 5:
                    LoginModel loginViaLinkedinModel = (LoginModel) result;
                    if (!loginViaLinkedinModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(loginViaLinkedinModel.getResponse());
                    } else {
                        // save login data
                        VenuIQUtil.saveLoginData(mContext, loginViaLinkedinModel);
                        mLoginView.updateLoginStatus();
                    }
                    break;

                case 3:
                    OTPModel otpModel = (OTPModel) result;
                    if (!otpModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(otpModel.getResponse());
                    } else {
                        // show OTP dialog
                        mLoginView.showOtpDialogForEmailVerification();
                    }
                    break;

                case 40:
                    OTPModel otpModel1 = (OTPModel) result;
                    if (!otpModel1.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(otpModel1.getResponse());
                    } else {
                        // show OTP dialog
                        mLoginView.showOtpDialogForMobileVerification();
                    }
                    break;

                case 41:
                    DummyModel verifyMobileModel = (DummyModel) result;
                    if (!verifyMobileModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(verifyMobileModel.getResponse());
                    } else {
                        mLoginView.updateMobileVerificationStatus();
                    }
                    break;

                case 42:
                    OTPModel mOtpModel = (OTPModel) result;
                    if (!mOtpModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(mOtpModel.getResponse());
                    } else {
                        // A successful forgot-password OTP opens the reset dialog; resetPassword
                        // then reuses mEmailForForgotPass from this step.
                        mLoginView.showDialogForResetPassword();
                    }
                    break;

                case 43:
                    DummyModel passModel = (DummyModel) result;
                    if (!passModel.getResponse().getStatus()) {
                        mContext.showBaseResponseStatusError(passModel.getResponse());
                    } else {
                        // The server's message is shown as an alert before the view updates its
                        // reset status.
                        mContext.showAlert(passModel.getResponse().getMessage());
                        mLoginView.updatePasswordResetStatus();
                    }
                    break;


            }
        }

    }

}
