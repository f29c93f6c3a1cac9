package com.zenrolio.helper;

import android.content.Context;

/**
 * Base of the app's server requests: the shared request manager, and the tag set on each request.
 */
public class BaseRequest {
    protected RequestManager requestManager;
    protected Object tag;

    public BaseRequest(Object object, Context context){
        tag=object;
        requestManager=RequestManager.getInstance(context);
    }
}
