/*
 * The Gson target for the conference configuration reply, whose response.data carries the list of
 * home menu entries.
 */
package com.pelvarel.venueiq.models.conf_configuration;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Conference configuration (stored in config_file): response.data.menu. */
public class ConfigModel extends BaseModel<ConfigModel.Data> {
    public static class Data {
        /**
         * Null when the reply has no menu field.
         */
        private List<Menu> menu;

        public List<Menu> getMenu() { return menu; }
    }
}
