package com.pelvarel.venueiq.models.rating;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Session rating reply (status and message only). */
public class RatingModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
    }
}
