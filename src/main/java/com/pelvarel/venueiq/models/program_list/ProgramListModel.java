package com.pelvarel.venueiq.models.program_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Program (session) list reply. */
public class ProgramListModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private List<ProgramListData> data;

        public List<ProgramListData> getData() { return data; }
    }
}
