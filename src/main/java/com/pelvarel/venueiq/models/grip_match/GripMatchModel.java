package com.pelvarel.venueiq.models.grip_match;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Grip matchmaking reply: response.data is a list of cards. */
public class GripMatchModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private List<GripData> data;

        public List<GripData> getData() { return data; }
    }
}
