/*
 * Gson fills one speaker entry for each element of the speaker list reply's data, mapping
 * speaker_id onto speakerId and the other fields by their own names; the getters only read them.
 */
package com.pelvarel.venueiq.models.speaker_list;

import com.google.gson.annotations.SerializedName;

/** One speaker of the speaker list. */
public class SpeakerListData {
    @SerializedName("speaker_id") private Integer speakerId;
    private String name;
    private String designation;
    private String company;

    public Integer getSpeakerId() { return speakerId; }
    public String getName() { return name; }
    public String getDesignation() { return designation; }
    public String getCompany() { return company; }
}
