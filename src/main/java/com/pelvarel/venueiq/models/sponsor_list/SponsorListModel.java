package com.pelvarel.venueiq.models.sponsor_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Sponsor list reply. */
public class SponsorListModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private List<SponsorListData> data;

        public List<SponsorListData> getData() { return data; }
    }
}
