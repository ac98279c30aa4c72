package com.pelvarel.venueiq.models;

/** Top level of every API reply: {"status", "message", "response"}. */
public class BaseModel {
    private boolean status;
    private String message;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
}
