package com.pelvarel.venueiq.models.conf_configuration;

/** One home menu entry {key, name, scope}. */
public class Menu {
    private String key;
    private String name;
    private String scope;

    public String getKey() { return key; }
    public String getName() { return name; }
    public String getScope() { return scope; }
}
