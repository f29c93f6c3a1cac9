/*
 * Keeps one Volley request queue per process, made on the first getInstance call and shared by all
 * requests. Also builds the push server URL for a token.
 */
package com.zenrolio.helper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenrolio.gasbill.Constants;

/**
 * Holds the app's one Volley queue, and builds the push server's URLs.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager(Context context){
        requestQueue=Volley.newRequestQueue(context);
    }
    public static synchronized RequestManager getInstance(Context context){
        if(instance==null){
            // Keeps the application context, so the singleton never holds on to the activity that
            // asked first.
            instance=new RequestManager(context.getApplicationContext());
        }
        return instance;
    }
    public RequestQueue getRequestQueue(){
        return requestQueue;
    }
    public String getGcmUrl(String token){
        return Constants.gcmUrl+token;
    }
}
