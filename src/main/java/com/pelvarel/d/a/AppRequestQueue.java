package com.pelvarel.d.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app's one request queue. When the system property venueiq.server names a base URL, every
 * request goes there instead, keeping its path and query.
 */
public class AppRequestQueue {

    private static RequestQueue sQueue;

    public static synchronized <T> Request<T> add(Request<T> request) {
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String server = System.getProperty("venueiq.server");
                    if (server == null || server.isEmpty())
                        return url;
                    try {
                        return server + new URL(url).getFile();
                    } catch (MalformedURLException e) {
                        return url;
                    }
                }
            })));
            sQueue.start();
        }
        return sQueue.add(request);
    }
}
