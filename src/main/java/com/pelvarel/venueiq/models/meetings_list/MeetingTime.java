/*
 * A Gson model of one proposed meeting slot. Times are Unix seconds, so multiply by 1000 before
 * building a Date; for example, 1700000000 becomes 1700000000000 ms.
 */
package com.pelvarel.venueiq.models.meetings_list;

import com.google.gson.annotations.SerializedName;

/** One proposed meeting time (Unix seconds); meetingTimeText is set for display. */
public class MeetingTime {
    @SerializedName("location_slot") private Integer locationSlot;
    @SerializedName("meeting_time") private Long meetingTime;
    @SerializedName("meeting_end_time") private Long meetingEndTime;
    /**
     * Filled in by the app for display; it stays null after parsing unless the reply has a
     * meetingTimeText key.
     */
    private String meetingTimeText;

    public Integer getLocationSlot() { return locationSlot; }
    public Long getMeetingTime() { return meetingTime; }
    public Long getMeetingEndTime() { return meetingEndTime; }
    public String getMeetingTimeText() { return meetingTimeText; }
    public void setMeetingTimeText(String meetingTimeText) { this.meetingTimeText = meetingTimeText; }
}
