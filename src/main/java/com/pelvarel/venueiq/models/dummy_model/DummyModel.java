package com.pelvarel.venueiq.models.dummy_model;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Reply with no data (status and message only). */
public class DummyModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
    }
}
