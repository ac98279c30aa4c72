/*
 * A Gson model of one matchmaking card, with the delegate's details nested under delegate_data.
 * Snake_case JSON keys map to fields through @SerializedName.
 */
package com.pelvarel.venueiq.models.grip_match;

import com.google.gson.annotations.SerializedName;

/** One grip match card: {"delegate_data": {...}}. */
public class GripData {
    @SerializedName("delegate_data") private DelegateData delegateData;

    public DelegateData getDelegateData() { return delegateData; }

    public static class DelegateData {
        /**
         * A boxed Integer that is null when the key is absent; unboxing it into an int would then
         * throw NullPointerException.
         */
        @SerializedName("delegate_id") private Integer delegateId;
        private String name;
        private String company;
        private String designation;
        /**
         * Boxed, so it is null when the reply omits match_status.
         */
        @SerializedName("match_status") private Integer matchStatus;

        public Integer getDelegateId() { return delegateId; }
        public String getName() { return name; }
        public String getCompany() { return company; }
        public String getDesignation() { return designation; }
        public Integer getMatchStatus() { return matchStatus; }
        /**
         * Lets the app change the status locally after parsing, without a new reply.
         */
        public void setMatchStatus(int matchStatus) { this.matchStatus = matchStatus; }
    }
}
