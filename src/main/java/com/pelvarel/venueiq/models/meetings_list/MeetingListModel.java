/*
 * A Gson model of the meetings reply, which splits the delegate's meetings into received requests,
 * sent requests and booked meetings.
 */
package com.pelvarel.venueiq.models.meetings_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.my_meetings.MyMeetingData;

/** Meetings reply: response.data {received, send, booked}. */
public class MeetingListModel extends BaseModel<MeetingListModel.Data> {
    public static class Data {
        private List<MeetingSendReceiveData> received;
        /**
         * Matches the JSON key "send" by the field's name.
         */
        private List<MeetingSendReceiveData> send;
        /**
         * Booked entries use the MyMeetingData shape, not MeetingSendReceiveData.
         */
        private List<MyMeetingData> booked;

        public List<MeetingSendReceiveData> getReceived() { return received; }
        public List<MeetingSendReceiveData> getSend() { return send; }
        public List<MyMeetingData> getBooked() { return booked; }
    }
}
