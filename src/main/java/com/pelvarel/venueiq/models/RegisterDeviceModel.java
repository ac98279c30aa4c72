package com.pelvarel.venueiq.models;

import java.util.ArrayList;
import java.util.List;

/** Device registration body sent to Cumulocity. */
public class RegisterDeviceModel {
    public String name;
    public String c8yMAC;
    public List<HardwareModel> c8y_Hardware = new ArrayList<>();
}
