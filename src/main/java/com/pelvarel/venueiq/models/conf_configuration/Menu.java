package com.pelvarel.venueiq.models.conf_configuration;

/** One home menu entry: its key and name. */
public class Menu {
    private String key;
    private String name;

    public String getKey() { return key; }
    public String getName() { return name; }
}
