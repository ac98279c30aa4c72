/*
 * A Gson model of the hall beacon reply: a title and message, plus the beacons, by major and
 * minor, listed with them.
 */
package com.pelvarel.venueiq.models.hall_beacon;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Hall beacon message reply: response.data {title, message, beacons}. */
public class HallBeaconModel extends BaseModel<HallBeaconModel.Data> {
    public static class Data {
        private String title;
        private String message;
        /**
         * Null when the reply omits beacons.
         */
        private List<BeaconObject> beacons;

        public String getTitle() { return title; }
        public String getMessage() { return message; }
        public List<BeaconObject> getBeacons() { return beacons; }
    }
}
