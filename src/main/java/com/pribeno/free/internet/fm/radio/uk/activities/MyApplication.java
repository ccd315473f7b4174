/*
 * Keeps the process-wide Volley queue, built lazily on first use, and a static handle that
 * fragments use to reach it without a Context.
 */
package com.pribeno.free.internet.fm.radio.uk.activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every screen sends its requests through. When the system
 * property api.url names a server (e.g. http://127.0.0.1:8080), the scheme and host of each URL
 * are replaced by it as the request is sent; otherwise URLs go out as written.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so getInstance is non-null by the time screens send
        // requests.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first request; every later call returns the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> {
                String apiUrl = System.getProperty("api.url");
                return apiUrl == null ? url : apiUrl + url.substring(url.indexOf('/', url.indexOf("//") + 2));
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
