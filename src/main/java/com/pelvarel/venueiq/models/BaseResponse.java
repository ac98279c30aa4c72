package com.pelvarel.venueiq.models;

/** The nested "response" object of every API reply, with its "data". */
public class BaseResponse<T> {
    private boolean status;
    private String message;
    private T data;

    public boolean getStatus() { return status; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}
