package com.pelvarel.venueiq.models.otp;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** OTP request reply (status and message only). */
public class OTPModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
    }
}
