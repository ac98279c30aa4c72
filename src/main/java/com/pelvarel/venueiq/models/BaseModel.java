package com.pelvarel.venueiq.models;

/** Every API reply: {"status", "message", "response": {"status", "message", "data"}}. */
public class BaseModel<T> {
    private boolean status;
    private String message;
    private BaseResponse<T> response;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public BaseResponse<T> getResponse() { return response; }
}
