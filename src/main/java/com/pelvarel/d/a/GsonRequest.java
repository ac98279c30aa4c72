/*
 * A Volley request that sends an optional string body and turns the JSON reply into an object of
 * the given class with Gson. The HTTP method follows from the body: null means GET and anything
 * else means POST, with the body encoded as UTF-8. Parsing runs on a Volley worker thread. The raw
 * NetworkResponse is stored on the instance before parsing, so subclasses can read its status and
 * headers.
 */
package com.pelvarel.d.a;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose JSON answer is parsed with Gson into T. It posts the body when one is given and
 * is a GET otherwise; the raw answer stays in mResponse.
 */
public class GsonRequest<T> extends Request<T> {

    private final Map<String, String> mHeaders;
    private final String mBody;
    private final Class<T> mClass;
    /**
     * Stays null until a reply arrives; after that it holds the last raw reply.
     */
    protected NetworkResponse mResponse;

    public GsonRequest(String url, Map<String, String> headers, String body, Class<T> clazz, Response.ErrorListener errorListener) {
        super(body == null ? Method.GET : Method.POST, url, errorListener);
        // A null map becomes an empty one, so getHeaders and getBodyContentType never see null.
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
        mBody = body;
        mClass = clazz;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        String type = mHeaders.get("Content-Type");
        // A Content-Type entry in the headers takes precedence; otherwise the body is declared as
        // JSON in UTF-8.
        return type == null ? "application/json; charset=utf-8" : type;
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        mResponse = response;
        try {
            // The charset comes from the reply's Content-Type header, with UTF-8 as the fallback.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new Gson().fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
    }
}
