/*
 * A Gson model of the delegate returned after login, registration or a push setting change,
 * holding identity, chat, beacon and token fields. Snake_case keys map through @SerializedName,
 * and the remaining fields map by their own names.
 */
package com.pelvarel.venueiq.models.login;

import com.google.gson.annotations.SerializedName;
import com.pelvarel.venueiq.models.BaseModel;

/** Login, registration and push-setting reply: response.data holds the delegate. */
public class LoginModel extends BaseModel<LoginModel.Data> {
    public static class Data {
        /**
         * Null when delegate_id is absent; unboxing it would throw NullPointerException.
         */
        @SerializedName("delegate_id") private Integer delegateId;
        private String name;
        private String email;
        private String type;
        private String mobile;
        @SerializedName("chat_login") private String chatLogin;
        @SerializedName("chat_id") private String chatId;
        @SerializedName("beacon_uuid") private String beaconUuid;
        @SerializedName("beacon_major") private String beaconMajor;
        /**
         * access_token and token are separate JSON keys, so each has its own field.
         */
        @SerializedName("access_token") private String accessToken;
        /**
         * A boxed Integer, so a missing is_token_saved stays null rather than 0; check for null or
         * use equals before comparing.
         */
        @SerializedName("is_token_saved") private Integer isTokenSaved;
        @SerializedName("ua_apid") private String uaApId;
        private String token;

        public Integer getDelegateId() { return delegateId; }
        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getType() { return type; }
        public String getMobile() { return mobile; }
        public String getChatLogin() { return chatLogin; }
        public String getChatId() { return chatId; }
        public String getBeaconUuid() { return beaconUuid; }
        public String getBeaconMajor() { return beaconMajor; }
        public String getAccessToken() { return accessToken; }
        public Integer getIsTokenSaved() { return isTokenSaved; }
        public String getUaApId() { return uaApId; }
        public String getToken() { return token; }
    }
}
