/*
 * Reports a failed Volley request to its listener as updateUi(false, event, message). The event is
 * fixed at construction, so one listener can tell its requests apart.
 */
package com.pelvarel.venueiq.ui.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvarel.ui.UiUpdateListener;

/**
 * Hands a failed request to its listener as updateUi(false, event, message).
 */
public class VolleyErrorListener implements Response.ErrorListener {

    private final UiUpdateListener mListener;
    private final int mEvent;

    public VolleyErrorListener(UiUpdateListener listener, int event) {
        mListener = listener;
        mEvent = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // When the server replied, the message is the status code, for example "HTTP 404"; with no
        // reply, such as a timeout, the error's own text is used.
        String message = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
        mListener.updateUi(false, mEvent, message);
    }
}
