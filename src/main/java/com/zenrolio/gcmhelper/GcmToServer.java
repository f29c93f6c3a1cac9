/*
 * Sends push-token register and update requests and image downloads through the request queue of
 * the inherited requestManager, and reports results through the two listener interfaces.
 * registerDevice and updateDevice both POST with no body and carry the tokens in the URL. A JSON
 * reply whose "success" equals 1 maps to onSuccess, any other value or an unreadable reply maps to
 * onFailure(1), and a Volley error maps to onError. Each request carries the inherited tag and the
 * same retry policy.
 */
package com.zenrolio.gcmhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrolio.helper.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmToServer extends BaseRequest {
	
	public interface ImageDownloadListener{
		void onImageLoaded(Bitmap bitmap);
		void onImageError(VolleyError error);
	}

	public GcmToServer(Object object,Context context){
		super(object,context);
	}

    /**
     * onFailure means the server answered without success; onError means the request itself
     * failed.
     */
    public interface GcmServerResponseListener{
        void onSuccess();
        void onFailure(int statusCode);
        void onError(VolleyError error);
    }

    public void registerDevice(String authToken, final GcmServerResponseListener listener) {
        RequestQueue queue = requestManager.getRequestQueue();
        // With a null body the POST carries no JSON, so the token travels only in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestManager.getGcmUrl(authToken), null,
                new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.getInt("success")==1){
                            listener.onSuccess();
                        }
                        else{
                            // The status code is always 1, so callers cannot distinguish kinds of
                            // failure through it.
                            listener.onFailure(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure(1);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                }
        }){
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag(tag);
        // Caching is off so that each registration reaches the server instead of reusing an
        // earlier reply.
        request.setShouldCache(false);
        // A 5 second initial timeout, 3 retries and a multiplier of 1 give up to four attempts,
        // each retry doubling the timeout: 5, 10, 20, then 40 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1));
        queue.add(request);
    }

	public void downloadImage(String iconURL, final ImageDownloadListener listener) {
		RequestQueue queue = requestManager.getRequestQueue();
		// A maximum width and height of 0 and 0 decode the image at full size.
		ImageRequest request = new ImageRequest(iconURL,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						listener.onImageLoaded(bitmap);
					}
				}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						listener.onImageError(error);
					}
				});
		request.setTag(tag);
		// Caching is on, so a repeated icon URL can be served without a new download.
		request.setShouldCache(true);
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1));
		queue.add(request);
	}

    public void updateDevice(String oldToken,String newToken, final GcmServerResponseListener listener) {
        RequestQueue queue = requestManager.getRequestQueue();
        // Example: old "A" and new "B" give getGcmUrl("A") + "/B".
        String url = requestManager.getGcmUrl(oldToken)+"/"+newToken;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getInt("success")==1){
                                listener.onSuccess();
                            }
                            else{
                                listener.onFailure(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailure(1);
                        }
                    }
                },
                new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
        }){
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1));
        queue.add(request);
    }
}
