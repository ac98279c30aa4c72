/*
 * A Gson model of one row in the session list. Start and end arrive as Unix seconds. The time and
 * date fields hold text the app sets afterwards for ProgramAdapter's subtitle.
 */
package com.pelvarel.venueiq.models.program_list;

import com.google.gson.annotations.SerializedName;

/** One session of the program list (dates in Unix seconds); time and date are set for display. */
public class ProgramListData {
    @SerializedName("session_id") private Integer sessionId;
    private String name;
    private String location;
    @SerializedName("start_date") private Long startDate;
    @SerializedName("end_date") private Long endDate;
    /**
     * Stays null after parsing unless the reply has these keys; ProgramAdapter concatenates them,
     * so set them before the list is bound.
     */
    private String time;
    private String date;

    public Integer getSessionId() { return sessionId; }
    public String getName() { return name; }
    public String getLocation() { return location; }
    public Long getStartDate() { return startDate; }
    public Long getEndDate() { return endDate; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
