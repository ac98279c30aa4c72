/*
 * Stand-in for the chat service client of the chat SDK, which is not served here. It signs in to
 * the chat REST API (POST /session.json with the chat login and id) and keeps the session token
 * that the unread-count request sends. The app's request queue carries the call, so the server
 * setting (system property venueiq.server) applies to it too.
 */
package com.quickblox.chat;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvarel.d.a.AppRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class QBChatService {

    public interface LoginCallback {
        void onSuccess();
        void onError(String error);
    }

    private String mToken;

    public QBChatService(Context context) {
    }

    public void login(String login, String id, final LoginCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("login", login);
            body.put("id", id);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        AppRequestQueue.add(new JsonObjectRequest(Request.Method.POST, "https://api.quickblox.com/session.json", body,
                response -> {
                    mToken = response.optJSONObject("session") == null ? null : response.optJSONObject("session").optString("token", null);
                    if (mToken != null)
                        callback.onSuccess();
                    else
                        callback.onError("no session token");
                },
                error -> callback.onError(String.valueOf(error))));
    }

    /** The session token, or null before a successful login. */
    public String getToken() {
        return mToken;
    }

    /** Whether the chat is logged in. */
    public boolean isLoggedIn() {
        return mToken != null;
    }
}
