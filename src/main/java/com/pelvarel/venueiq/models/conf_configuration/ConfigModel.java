package com.pelvarel.venueiq.models.conf_configuration;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Conference configuration (stored in config_file): response.data.menu. */
public class ConfigModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() { return data; }
    }

    public static class Data {
        private List<Menu> menu;

        public List<Menu> getMenu() { return menu; }
    }
}
