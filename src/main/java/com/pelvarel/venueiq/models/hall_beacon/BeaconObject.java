package com.pelvarel.venueiq.models.hall_beacon;

/** A beacon {major, minor} of a hall beacon message. */
public class BeaconObject {
    private String major;
    private String minor;

    public String getMajor() { return major; }
    public String getMinor() { return minor; }
}
