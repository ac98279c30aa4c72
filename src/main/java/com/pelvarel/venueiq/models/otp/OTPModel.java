package com.pelvarel.venueiq.models.otp;

import com.pelvarel.venueiq.models.BaseModel;

/** OTP request reply (status and message only). */
public class OTPModel extends BaseModel<Object> {
}
