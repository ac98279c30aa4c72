package com.pelvarel.venueiq.models;

/** Reply to the Cumulocity device registration (managed object). */
public class CumulosityResponseModel extends BaseModel<Object> {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
