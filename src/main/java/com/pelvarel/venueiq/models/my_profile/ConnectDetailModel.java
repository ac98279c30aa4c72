/*
 * A Gson model of the delegate profile, returned both when the profile is fetched and when it is
 * edited. Its name, email, mobile, company and designation each map by field name and are null
 * when absent.
 */
package com.pelvarel.venueiq.models.my_profile;

import com.pelvarel.venueiq.models.BaseModel;

/** Profile reply (get and edit): response.data holds the delegate's details. */
public class ConnectDetailModel extends BaseModel<ConnectDetailModel.Data> {
    public static class Data {
        private String name;
        private String email;
        private String mobile;
        private String company;
        private String designation;

        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getMobile() { return mobile; }
        public String getCompany() { return company; }
        public String getDesignation() { return designation; }
    }
}
