/*
 * A Gson model of one session's details: location, start and end in Unix seconds, rating, and
 * whether the delegate is registered.
 */
package com.pelvarel.venueiq.models.program_details;

import com.google.gson.annotations.SerializedName;
import com.pelvarel.venueiq.models.BaseModel;

/** Session detail reply (dates in Unix seconds). */
public class ProgramDetailsModel extends BaseModel<ProgramDetailsModel.Data> {
    public static class Data {
        @SerializedName("session_id") private Integer sessionId;
        private String name;
        private String description;
        private String location;
        /**
         * Seconds since the epoch; multiply by 1000 to get milliseconds for Date or Calendar.
         */
        @SerializedName("start_date") private Long startDate;
        @SerializedName("end_date") private Long endDate;
        private Integer rating;
        /**
         * A boxed Integer that is null when is_registered is missing; comparing with equals avoids
         * the NullPointerException that unboxing null would throw.
         */
        @SerializedName("is_registered") private Integer isRegistered;

        public Integer getSessionId() { return sessionId; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public String getLocation() { return location; }
        public Long getStartDate() { return startDate; }
        public Long getEndDate() { return endDate; }
        public Integer getRating() { return rating; }
        public Integer getIsRegistered() { return isRegistered; }
    }
}
