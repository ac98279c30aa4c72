/*
 * A Gson model of one booked meeting: who it is with, its location slot, and its start and end
 * times in Unix seconds.
 */
package com.pelvarel.venueiq.models.my_meetings;

import com.google.gson.annotations.SerializedName;

/** A booked meeting (times in Unix seconds); meetingTimeText is set for display. */
public class MyMeetingData {
    @SerializedName("meeting_id") private Integer meetingId;
    private String name;
    private String company;
    @SerializedName("location_slot") private Integer locationSlot;
    /**
     * Seconds, not milliseconds: 1700000000 s is 1700000000000 ms. The value is boxed, so it is
     * null when the key is absent, and unboxing it would then throw.
     */
    @SerializedName("meeting_time") private Long meetingTime;
    @SerializedName("meeting_end_time") private Long meetingEndTime;
    private String meetingTimeText;

    public Integer getMeetingId() { return meetingId; }
    public String getName() { return name; }
    public String getCompany() { return company; }
    public Integer getLocationSlot() { return locationSlot; }
    public Long getMeetingTime() { return meetingTime; }
    public Long getMeetingEndTime() { return meetingEndTime; }
    public String getMeetingTimeText() { return meetingTimeText; }
    public void setMeetingTimeText(String meetingTimeText) { this.meetingTimeText = meetingTimeText; }
}
