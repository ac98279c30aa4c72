package com.pelvarel.venueiq.models.session_registration;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Session registration reply (status and message only). */
public class SessionRegistrationModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
    }
}
