package com.pelvarel.ui;

/**
 * Receives the result of a request: success, the event id it was sent with, and the parsed model
 * (or an error message as a String).
 */
public interface UiUpdateListener {
    void updateUi(boolean success, int event, Object result);
}
