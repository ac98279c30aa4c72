package com.pelvarel.venueiq.models;

/** The nested "response" object of every API reply; subclasses add "data". */
public class BaseResponse {
    private boolean status;
    private String message;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
}
