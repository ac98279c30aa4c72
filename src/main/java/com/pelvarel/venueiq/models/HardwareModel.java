package com.pelvarel.venueiq.models;

/** One c8y_Hardware entry of {@link RegisterDeviceModel}. */
public class HardwareModel {
    public String model;
    public String revision;
    public String serialNumber;
}
