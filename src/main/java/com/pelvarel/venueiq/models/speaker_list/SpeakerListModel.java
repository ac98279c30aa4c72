package com.pelvarel.venueiq.models.speaker_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Speaker list reply. */
public class SpeakerListModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private List<SpeakerListData> data;

        public List<SpeakerListData> getData() { return data; }
    }
}
