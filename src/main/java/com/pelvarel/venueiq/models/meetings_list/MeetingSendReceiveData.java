/*
 * A Gson model of one pending meeting request: who it is with and the list of times offered.
 */
package com.pelvarel.venueiq.models.meetings_list;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A received or sent meeting request with its proposed times. */
public class MeetingSendReceiveData {
    @SerializedName("meeting_id") private Integer meetingId;
    private String name;
    private String company;
    /**
     * Maps the JSON key "time"; each entry is one proposed slot, and the field is null when the
     * key is absent.
     */
    private List<MeetingTime> time;

    public Integer getMeetingId() { return meetingId; }
    public String getName() { return name; }
    public String getCompany() { return company; }
    public List<MeetingTime> getTime() { return time; }
}
